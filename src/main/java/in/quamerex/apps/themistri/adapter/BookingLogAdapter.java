/*
 * Shows a list of booking log entries in a RecyclerView, one card per entry, and opens a booking
 * detail screen when a card is tapped. The list passed to the constructor is read by position in
 * onBindViewHolder. For each card it fills the text views, adds three prices into a
 * rupee-formatted total, turns the stored seconds timestamp into a date string and attaches a
 * click handler. The constructor's Context starts BookingDetail and loads the animation, and the
 * click handler casts it to Activity, so it must be an Activity. lastPosition is kept across binds
 * so each row slides in only the first time it appears.
 */
package in.quamerex.apps.themistri.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import in.quamerex.apps.themistri.R;
import in.quamerex.apps.themistri.activity.BookingDetail;
import in.quamerex.apps.themistri.model.BookingLogResponseModel;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BookingLogAdapter extends RecyclerView.Adapter<BookingLogAdapter.ViewHolder>
{

    private Context context;
    private List<BookingLogResponseModel> bookingList =null;
    /**
     * Highest position animated so far; -1 means none yet, so position 0 is animated on its first
     * bind.
     */
    private int lastPosition = -1;

    /**
     * Caches the row's view lookups once per inflated row, so rebinding a recycled row does not
     * call findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView booking_date;
        TextView booking_id;
        TextView service_name;
        TextView service_date;
        TextView service_amount;
        CardView booking_log_card;

        public ViewHolder(View view) {

            super(view);

            booking_date = (TextView)view.findViewById(R.id.b_logs_date_text);
            booking_id = (TextView)view.findViewById(R.id.b_logs_booking_id);
            service_name = (TextView)view.findViewById(R.id.b_logs_service_title);
            service_date = (TextView)view.findViewById(R.id.b_logs_booking_date);
            service_amount = (TextView)view.findViewById(R.id.b_logs_booking_amount);
            booking_log_card = (CardView) view.findViewById(R.id.booking_log_card);
        }
    }
    /**
     * The list is stored by reference, so changes made to it later are seen on the next bind or
     * count.
     */
    public BookingLogAdapter(Context context, List<BookingLogResponseModel> response){
        this.context =context;
        this.bookingList = response;

    }

    @Override
    public BookingLogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder,final int position) {

        // created_at holds seconds, and Date needs milliseconds: for example 1500000000 becomes
        // 1500000000000.
        long bookingdate = bookingList.get(position).getCreated_at();
        bookingdate = bookingdate*1000;
        // Formats the total as Indian rupee currency for the en-IN locale.
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        // The card total is service + lubricant + pickup: for example 500.0 + 250.0 + 100.0 gives
        // 850.0. Each getter returns a boxed Double, which is unboxed for the sum.
        double servicesAndLubricant = bookingList.get(position).getService_price()+bookingList.get(position).getLubricant_price();
        Double totalPrice = servicesAndLubricant+bookingList.get(position).getPickup_charge();
        viewHolder.booking_date.setText(getDate(bookingdate));
        // The name is wrapped in b tags and parsed by Html.fromHtml so it renders bold.
        viewHolder.service_name.setText(Html.fromHtml("<b>"+bookingList.get(position).getService_name()+"</b>"));
        viewHolder.booking_id.setText(bookingList.get(position).getBooking_id());
        viewHolder.service_date.setText(Html.fromHtml("Appointment Date: "+bookingList.get(position).getService_date()));
        viewHolder.service_amount.setText(Html.fromHtml("<b>"+format.format(totalPrice)+"</b>"));
        // The handler captures the position from bind time and reads the list again when it is
        // tapped.
        viewHolder.booking_log_card.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(context,BookingDetail.class);
               // The Integer id is what BookingDetail receives as the serviceBookingId extra, not
               // the booking_id string shown on the card.
               Integer bookingId = bookingList.get(position).getId();
               intent.putExtra("serviceBookingId",bookingId);
               context.startActivity(intent);
               ((Activity)context).overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
           }
        });
        // Runs on every bind, but setAnimation only animates positions beyond any already shown.
        setAnimation(viewHolder.itemView, position);
    }
    /**
     * Formats a millisecond timestamp as month abbreviation, day, year and 12-hour time with
     * AM/PM, in the default time zone. If formatting throws, it returns "Not defined".
     */
    private String getDate(long timeStamp){
        String date="Not defined";
        try{
            DateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a",Locale.US);
            Date netDate = new Date(timeStamp);
            date = sdf.format(netDate);
        }
        catch(Exception ex){
        }
        return date;
    }
    /**
     * lastPosition only ever grows, so scrolling back up does not replay the slide, and rows at
     * lower positions do not animate after the list changes.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list held from the constructor.
        return bookingList.size();
    }
}

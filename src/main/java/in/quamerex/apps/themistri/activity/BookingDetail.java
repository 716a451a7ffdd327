/*
 * Shows one service booking fetched from the server. onCreate reads the booking id and, only when
 * the network check passes, binds the views and sends a Volley POST; otherwise it shows the
 * network dialog and leaves the screen unfilled. The response listener parses the JSON into
 * BookingDetailModel and writes it into the views, while onDestroy cancels the request by its
 * queue tag and dismisses the shared progress dialog.
 */
package in.quamerex.apps.themistri.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.quamerex.apps.themistri.R;
import in.quamerex.apps.themistri.application.AppController;
import in.quamerex.apps.themistri.model.BookingDetailModel;
import in.quamerex.apps.themistri.utils.Constant;
import in.quamerex.apps.themistri.utils.JSONConverter;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BookingDetail extends AppCompatActivity {

    /**
     * Filled only by the success branch of the response; they stay null unless initilizeComponents
     * ran, which happens only after the network check passes.
     */
    TextView confirmMessage, bookingSchedule, bookingService, bookingVehicle, bookingModel, userAddressLabel, userAddressText,
            bookingAmount;
    Integer bookingId;
    RelativeLayout booking_detail_layout;
    Button actionBackToBookingLogs;
    /**
     * Kept as a field rather than a local so onDestroy can dismiss the dialog if the activity
     * closes while the request is still running.
     */
    ProgressDialog pDialog;
    private String TAG = BookingDetail.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail);
        // The launching intent must carry the booking id as an int extra under serviceBookingId;
        // it is sent to the API as the booking_id form parameter.
        bookingId = getIntent().getExtras().getInt("serviceBookingId");
        if (Constant.checkNetworkStatus(this)) {
            initilizeComponents();
            callBookingDetailApi(bookingId);
        } else {
            Constant.showNetworkDialog(this);
        }

    }

    @Override
    protected void onDestroy() {
        // The tag must match the one passed to addToRequestQueue in callBookingDetailApi, so a
        // response arriving after the activity is gone is cancelled instead of reaching its views.
        AppController.getInstance().cancelPendingRequests("call_booking_detail_api");
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initilizeComponents() {
        booking_detail_layout = (RelativeLayout) findViewById(R.id.booking_detail_layout);
        confirmMessage = (TextView) findViewById(R.id.booking_detail_confirm_msg);
        bookingSchedule = (TextView) findViewById(R.id.booking_detail_date_text);
        bookingService = (TextView) findViewById(R.id.booking_detail_service_text);
        bookingVehicle = (TextView) findViewById(R.id.booking_detail_vehicle_text);
        bookingModel = (TextView) findViewById(R.id.booking_detail_model_text);
        userAddressLabel = (TextView) findViewById(R.id.booking_detail_address_label);
        userAddressText = (TextView) findViewById(R.id.booking_detail_address_text);
        bookingAmount = (TextView) findViewById(R.id.booking_detail_amount_text);

        actionBackToBookingLogs = (Button) findViewById(R.id.my_booking_list);
        // Opens Dashboard with the slide animations and finishes this screen, so going back from
        // Dashboard does not return to the booking detail.
        actionBackToBookingLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent logs = new Intent(BookingDetail.this, Dashboard.class);
                startActivity(logs);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        });
    }

    /**
     * Shows a progress dialog the user cannot dismiss, then queues a POST whose form body, built
     * in getParams, holds only the booking id; each listener dismisses the dialog before anything
     * else.
     */
    private void callBookingDetailApi(final Integer booking_id) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        String url = "https://service.example/api/web/v1/vehicles/get-booking-detail";
        final JSONConverter jsonConverter = new JSONConverter();
        StringRequest stringReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                pDialog.dismiss();
                if (response != null) {
                    BookingDetailModel bookingDetailModel =
                            (BookingDetailModel) jsonConverter.jsonToObject(response, BookingDetailModel.class);
                    // Status 1 marks success; any other status shows a generic error toast and
                    // leaves the views empty.
                    if (bookingDetailModel.getStatus() == 1) {
                        // The greeting uses the name saved under user_name, which LoginActivity
                        // stores on a successful login, and is written as HTML so Html.fromHtml
                        // renders the bold parts and line breaks.
                        String booking_confirmation = "Congratulations <b>"+
                                Constant.loadSavedPreferenceString("user_name",BookingDetail.this) +
                                "</b>! Your booking is confirmed with us<br/><br/>Your booking reference ID is<br/>" +
                                "<b>"+bookingDetailModel.getBooking_id()+"</b>.<br/>We have sent the details to your Email Id.";
                        String booking_schedule = bookingDetailModel.getService_schedule()+"";
                        String booking_model = bookingDetailModel.getVehicle_name();
                        String booking_vehicle_num = bookingDetailModel.getVehicle_number();
                        String booking_service;
                        // With a lubricant name the service text spans three lines: for service A
                        // and lubricant B it reads A, then +, then B; otherwise it is the service
                        // name alone.
                        if(!bookingDetailModel.getLubricant_name().equals("")) {
                            booking_service = bookingDetailModel.getService_name() + "\n+\n" + bookingDetailModel.getLubricant_name();
                        } else {
                            booking_service = bookingDetailModel.getService_name();
                        }
                        String booking_center_address = "<b>"+bookingDetailModel.getService_center_name()+"</b>" +
                                "<br/>"+bookingDetailModel.getService_center_address();
                        Double booking_amount = bookingDetailModel.getTotal_amount();

                        confirmMessage.setText(Html.fromHtml(booking_confirmation));
                        bookingSchedule.setText(booking_schedule);
                        bookingModel.setText(booking_model);
                        bookingVehicle.setText(booking_vehicle_num);
                        bookingService.setText(booking_service);
                        userAddressText.setText(Html.fromHtml(booking_center_address));
                        // Formats the total as currency for the English-India locale, with that
                        // locale's currency symbol and two decimal places.
                        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
                        bookingAmount.setText(format.format(booking_amount));
                    } else {
                        Toast.makeText(BookingDetail.this, "Oops!! Something went wrong.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // Shows Volley's error message, for example after every attempt runs past the
                // timeout set below.
                Toast.makeText(BookingDetail.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("booking_id",booking_id.toString());
                return params;
            }
        };
        // Each attempt waits up to 10000 ms for the server, with Volley's default retry count and
        // backoff multiplier.
        int socketTime = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringReq.setRetryPolicy(policy);
        String booking_detail_service = "call_booking_detail_api";
        AppController.getInstance().addToRequestQueue(stringReq, booking_detail_service);
    }


}

/*
 * Holds one booking log row: id, booking reference, service name and date, three price parts and a
 * creation timestamp. It is Parcelable, so it can be passed alone or inside BookingListModel's
 * typed list. BookingLogAdapter builds each card from these getters: it adds the three prices for
 * the total shown and multiplies created_at by 1000 to get milliseconds. The Parcel constructor
 * and writeToParcel must keep the same eight-field order.
 */
package in.quamerex.apps.themistri.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingLogResponseModel implements Parcelable {

    /**
     * Sent to BookingDetail as the serviceBookingId extra when the card is tapped.
     */
    private Integer id;
    /**
     * Display text for the card, distinct from the numeric id.
     */
    private String booking_id;
    private String service_name;
    /**
     * A ready-made string that the adapter shows after "Appointment Date: " without parsing it.
     */
    private String service_date;
    /**
     * Together with lubricant_price and pickup_charge, this makes up the card total.
     */
    private Double service_price;
    private Double lubricant_price;
    private Double pickup_charge;
    /**
     * Seconds, not milliseconds; the adapter scales it before formatting.
     */
    private Long created_at;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_date() {
        return service_date;
    }

    public void setService_date(String service_date) {
        this.service_date = service_date;
    }

    public Double getService_price() {
        return service_price;
    }

    public void setService_price(Double service_price) {
        this.service_price = service_price;
    }

    public Double getLubricant_price() {
        return lubricant_price;
    }

    public void setLubricant_price(Double lubricant_price) {
        this.lubricant_price = lubricant_price;
    }

    public Double getPickup_charge() {
        return pickup_charge;
    }
    public void setPickup_charge(Double pickup_charge) {
        this.pickup_charge = pickup_charge;
    }

    public Long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Long created_at) {
        this.created_at = created_at;
    }

    /**
     * Reads in the same order writeToParcel writes: id, three strings, three prices, then
     * created_at.
     */
    protected BookingLogResponseModel(Parcel in) {
        // Each boxed field keeps null across the parcel.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        booking_id = in.readString();
        service_name = in.readString();
        service_date = in.readString();
        service_price = (Double) in.readValue(Double.class.getClassLoader());
        lubricant_price = (Double) in.readValue(Double.class.getClassLoader());
        pickup_charge = (Double) in.readValue(Double.class.getClassLoader());
        created_at = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is shared with the Parcel constructor, and changing one without the other
     * misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(booking_id);
        dest.writeString(service_name);
        dest.writeString(service_date);
        dest.writeValue(service_price);
        dest.writeValue(lubricant_price);
        dest.writeValue(pickup_charge);
        dest.writeValue(created_at);
    }

    /**
     * Used by the framework and by BookingListModel's createTypedArrayList to rebuild each entry.
     */
    public static final Parcelable.Creator<BookingLogResponseModel> CREATOR = new Parcelable.Creator<BookingLogResponseModel>() {
        @Override
        public BookingLogResponseModel createFromParcel(Parcel source) {
            return new BookingLogResponseModel(source);
        }

        @Override
        public BookingLogResponseModel[] newArray(int size) {
            return new BookingLogResponseModel[size];
        }
    };
}

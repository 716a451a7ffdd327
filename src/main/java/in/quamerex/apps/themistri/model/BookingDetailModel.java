/*
 * Holds the full details of one booking in fields with getters and setters: status, message,
 * vehicle, service centre, service, lubricant, pickup and drop schedules, and amounts. As a
 * Parcelable, the whole object can travel between Android components, for example as an Intent
 * extra. A Parcel has no field names and is read back in sequence, so writeToParcel and the Parcel
 * constructor must handle the same sixteen fields in the same order. CREATOR is how the framework
 * rebuilds instances through that constructor. Boxed Integer and Double fields use
 * writeValue/readValue, and strings use writeString/readString.
 */
package in.quamerex.apps.themistri.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingDetailModel implements Parcelable {

    /**
     * Boxed, so an absent status stays null rather than becoming 0.
     */
    private Integer status;
    private String message;
    private String booking_id;
    private String vehicle_name;
    private String vehicle_number;
    private String service_center_name;
    private String service_center_address;
    private String service_name;
    /**
     * The price fields are boxed Doubles, so each can be null when no value was set.
     */
    private Double service_price;
    private String service_schedule;
    private String lubricant_name;
    private Double lubricant_price;
    private Double pickup_price;
    private String pickup_schedule;
    private String drop_schedule;
    /**
     * Stored as given; nothing here computes it from the service, lubricant and pickup prices.
     */
    private Double total_amount;

    /**
     * Leaves every field null; callers fill the object through the setters.
     */
    public BookingDetailModel() {
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getService_center_name() {
        return service_center_name;
    }

    public void setService_center_name(String service_center_name) {
        this.service_center_name = service_center_name;
    }

    public String getService_center_address() {
        return service_center_address;
    }

    public void setService_center_address(String service_center_address) {
        this.service_center_address = service_center_address;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public Double getService_price() {
        return service_price;
    }

    public void setService_price(Double service_price) {
        this.service_price = service_price;
    }

    public String getService_schedule() {
        return service_schedule;
    }

    public void setService_schedule(String service_schedule) {
        this.service_schedule = service_schedule;
    }

    public String getLubricant_name() {
        return lubricant_name;
    }

    public void setLubricant_name(String lubricant_name) {
        this.lubricant_name = lubricant_name;
    }

    public Double getLubricant_price() {
        return lubricant_price;
    }

    public void setLubricant_price(Double lubricant_price) {
        this.lubricant_price = lubricant_price;
    }

    public Double getPickup_price() {
        return pickup_price;
    }

    public void setPickup_price(Double pickup_price) {
        this.pickup_price = pickup_price;
    }

    public String getPickup_schedule() {
        return pickup_schedule;
    }

    public void setPickup_schedule(String pickup_schedule) {
        this.pickup_schedule = pickup_schedule;
    }

    public String getDrop_schedule() {
        return drop_schedule;
    }

    public void setDrop_schedule(String drop_schedule) {
        this.drop_schedule = drop_schedule;
    }

    public Double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(Double total_amount) {
        this.total_amount = total_amount;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on
     * only one side shifts every later read and scrambles the rebuilt object.
     */
    protected BookingDetailModel(Parcel in) {
        // readValue paired with writeValue keeps a null status or price as null.
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        // Strings are read with readString to match writeString; a null string written there comes
        // back as null.
        message = in.readString();
        booking_id = in.readString();
        vehicle_name = in.readString();
        vehicle_number = in.readString();
        service_center_name = in.readString();
        service_center_address = in.readString();
        service_name = in.readString();
        // The cast expects the Double that writeValue stored here; a different type in this slot
        // would throw ClassCastException.
        service_price = (Double) in.readValue(Double.class.getClassLoader());
        service_schedule = in.readString();
        lubricant_name = in.readString();
        lubricant_price = (Double) in.readValue(Double.class.getClassLoader());
        pickup_price = (Double) in.readValue(Double.class.getClassLoader());
        pickup_schedule = in.readString();
        drop_schedule = in.readString();
        total_amount = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    /**
     * The write order below is the format the Parcel constructor reads. Any new field must be
     * added at the same point on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status and the prices are written with writeValue and so may be null.
        dest.writeValue(status);
        dest.writeString(message);
        dest.writeString(booking_id);
        dest.writeString(vehicle_name);
        dest.writeString(vehicle_number);
        dest.writeString(service_center_name);
        dest.writeString(service_center_address);
        dest.writeString(service_name);
        dest.writeValue(service_price);
        dest.writeString(service_schedule);
        dest.writeString(lubricant_name);
        dest.writeValue(lubricant_price);
        dest.writeValue(pickup_price);
        dest.writeString(pickup_schedule);
        dest.writeString(drop_schedule);
        dest.writeValue(total_amount);
    }

    /**
     * The framework finds this public static field by name to rebuild objects from a Parcel.
     * newArray supplies typed arrays of the right size.
     */
    public static final Parcelable.Creator<BookingDetailModel> CREATOR = new Parcelable.Creator<BookingDetailModel>() {
        @Override
        public BookingDetailModel createFromParcel(Parcel source) {
            return new BookingDetailModel(source);
        }

        @Override
        public BookingDetailModel[] newArray(int size) {
            return new BookingDetailModel[size];
        }
    };

}

/*
 * Pairs a status code with a list of booking log entries so both can be passed as one Parcelable.
 * The list is written with writeTypedList and rebuilt with createTypedArrayList through
 * BookingLogResponseModel.CREATOR, so each entry uses that class's own parcel format.
 */
package in.quamerex.apps.themistri.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BookingListModel implements Parcelable{

    private Integer status;
    /**
     * Starts as an empty list, so the getter returns a list rather than null until the setter
     * replaces it.
     */
    private List<BookingLogResponseModel> bookingLogResponseModel = new ArrayList<>();

    public BookingListModel() {
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<BookingLogResponseModel> getBookingLogResponseModel() {
        return bookingLogResponseModel;
    }

    public void setBookingLogResponseModel(List<BookingLogResponseModel> bookingLogResponseModel) {
        this.bookingLogResponseModel = bookingLogResponseModel;
    }

    protected BookingListModel(Parcel in) {
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        // Must come after status, matching the write order. createTypedArrayList builds a new
        // ArrayList, or returns null if a null list was written.
        bookingLogResponseModel = in.createTypedArrayList(BookingLogResponseModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeTypedList(bookingLogResponseModel);
    }

    public static final Parcelable.Creator<BookingListModel> CREATOR = new Parcelable.Creator<BookingListModel>() {
        @Override
        public BookingListModel createFromParcel(Parcel source) {
            return new BookingListModel(source);
        }

        @Override
        public BookingListModel[] newArray(int size) {
            return new BookingListModel[size];
        }
    };
}

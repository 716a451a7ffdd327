package in.quamerex.apps.themistri.model;

/**
 * Server reply to a booking: the status and the new booking's numeric id.
 */
public class BookingResponseModel {

    private Integer status;
    private Integer bookingId;

    public Integer getStatus() {
        return status;
    }

    public Integer getBookingId() {
        return bookingId;
    }
}

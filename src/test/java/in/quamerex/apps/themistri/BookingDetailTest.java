/*
 * Checks the booking confirmation screen under Robolectric. Where a test needs data, it logs a
 * user in and books through Fixture, opens BookingDetail with the booking id, waits for its calls
 * and reads the shown texts. The cases cover a booking with and without lubricant, leaving before
 * the answer, a Parcel round trip with missing prices, an unknown id and a missing network.
 */
package in.quamerex.apps.themistri;

import static in.quamerex.apps.themistri.Fixture.awaitCalls;
import static in.quamerex.apps.themistri.Fixture.calledServer;
import static in.quamerex.apps.themistri.Fixture.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.widget.TextView;

import in.quamerex.apps.themistri.activity.BookingDetail;
import in.quamerex.apps.themistri.activity.Dashboard;
import in.quamerex.apps.themistri.model.BookingDetailModel;
import in.quamerex.apps.themistri.utils.JSONConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingDetailTest {

    private static BookingDetail open(int bookingId) {
        // The booking id travels as an int extra under serviceBookingId, the same key the final
        // save in BookingTest reads with getInt.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingDetail.class).putExtra("serviceBookingId", bookingId);
        BookingDetail detail = Robolectric.buildActivity(BookingDetail.class, intent).setup().get();
        // setup runs create through resume, which starts the detail call; awaitCalls waits for its
        // answer before any text is read.
        awaitCalls();
        return detail;
    }

    private static String text(BookingDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheConfirmationOfABookingAndGoesBackToTheBookings() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        int id = Fixture.book(true);
        BookingDetail detail = open(id);
        String confirmation = text(detail, R.id.booking_detail_confirm_msg);
        assertTrue(confirmation, confirmation.startsWith("Congratulations Asha Rao!")
                && confirmation.contains(String.format("TMB%06d", id)));
        assertEquals("Jan 10, 2030 10:30 AM", text(detail, R.id.booking_detail_date_text));
        assertEquals("General Service\n+\nEngine Oil 10W-30 (1 L)", text(detail, R.id.booking_detail_service_text));
        assertEquals("KA01AB1234", text(detail, R.id.booking_detail_vehicle_text));
        assertEquals("Honda Activa 6G", text(detail, R.id.booking_detail_model_text));
        assertEquals("Mistri Motors Indiranagar\n12 100 Feet Road, Indiranagar, Bengaluru, Karnataka 560038",
                text(detail, R.id.booking_detail_address_text));
        // 849.00 is the 499.00 service plus the 350.00 lubricant pack that BookingTest bills for
        // the same choices.
        assertEquals("₹849.00", text(detail, R.id.booking_detail_amount_text));

        click(detail, R.id.my_booking_list);
        // Going back to the bookings starts Dashboard and also finishes the detail screen, so the
        // detail screen is not left behind it.
        assertEquals(Dashboard.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aBookingWithoutLubricantShowsTheServiceAlone() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        BookingDetail detail = open(Fixture.book(false));
        assertEquals("General Service", text(detail, R.id.booking_detail_service_text));
        assertEquals("₹499.00", text(detail, R.id.booking_detail_amount_text));
    }

    @Test
    public void leavingBeforeTheAnswerDropsTheCallAndItsDialog() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        int id = Fixture.book(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingDetail.class).putExtra("serviceBookingId", id);
        // create without resume starts the call, and destroy must cancel it and close its progress
        // dialog before any answer arrives.
        ActivityController<BookingDetail> left = Robolectric.buildActivity(BookingDetail.class, intent).create().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Opening the same booking again and waiting for its calls gives any stray answer for the
        // first screen time to arrive; that screen's amount staying empty shows the answer was
        // dropped.
        open(id);
        assertEquals("", text(left.get(), R.id.booking_detail_amount_text));
    }

    @Test
    public void aBookingWithoutPricesKeepsThemEmptyThroughAParcel() {
        BookingDetailModel model = (BookingDetailModel) new JSONConverter().jsonToObject(
                "{\"status\":1,\"booking_id\":\"TMB000001\",\"service_price\":499.0}", BookingDetailModel.class);
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where the writing began.
        parcel.setDataPosition(0);
        BookingDetailModel copy = BookingDetailModel.CREATOR.createFromParcel(parcel);
        assertEquals(499.0, copy.getService_price(), 0);
        // The Parcel round trip must keep missing prices null instead of turning them into 0.
        assertNull(copy.getLubricant_price());
        assertNull(copy.getTotal_amount());
    }

    @Test
    public void anUnknownBookingShowsTheError() {
        // 999999 is an id with no booking, so the screen shows its generic error toast.
        open(999999);
        assertEquals("Oops!! Something went wrong.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheNetworkDialogShowsAndNothingIsAsked() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Constant.checkNetworkStatus report no connection; the screen
        // must then show its AlertDialog and send nothing to the server.
        shadowOf(manager).setActiveNetworkInfo(null);
        open(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(calledServer());
    }
}

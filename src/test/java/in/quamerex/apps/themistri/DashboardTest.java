package in.quamerex.apps.themistri;

import static in.quamerex.apps.themistri.Fixture.await;
import static in.quamerex.apps.themistri.Fixture.awaitCalls;
import static in.quamerex.apps.themistri.Fixture.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.quamerex.apps.themistri.activity.BookingActivity;
import in.quamerex.apps.themistri.activity.BookingDetail;
import in.quamerex.apps.themistri.activity.Dashboard;
import in.quamerex.apps.themistri.activity.ProfileActivity;
import in.quamerex.apps.themistri.model.BookingListModel;
import in.quamerex.apps.themistri.model.BookingLogResponseModel;
import in.quamerex.apps.themistri.utils.JSONConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The tall h1200dp screen leaves room for both booking rows, and the RecyclerView only counts
     * rows it has laid out as children.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void listsTheUsersBookingsAndOpensOne() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        // Row order follows booking order here: the first booking, with the lubricant, is row 0
        // and the second is row 1.
        int first = Fixture.book(true);
        int second = Fixture.book(false);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.dashboard_booking_list);
        await(() -> list.getChildCount() == 2);

        View row = list.getChildAt(0);
        // The booking id is shown zero-padded to six digits after TMB, so id 42 reads TMB000042.
        assertEquals(String.format("TMB%06d", first), text(row, R.id.b_logs_booking_id));
        assertEquals("General Service", text(row, R.id.b_logs_service_title));
        assertEquals("Appointment Date: Jan 10, 2030 10:30 AM", text(row, R.id.b_logs_booking_date));
        // Row 0's amount is the 499 service plus the 350 lubricant, 849, while row 1 shows the
        // service price alone.
        assertEquals("₹849.00", text(row, R.id.b_logs_booking_amount));
        assertEquals("₹499.00", text(list.getChildAt(1), R.id.b_logs_booking_amount));

        list.getChildAt(1).findViewById(R.id.booking_log_card).performClick();
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(BookingDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(second, detail.getExtras().getInt("serviceBookingId"));
    }

    @Test
    public void buttonsStartABookingOfTheirCategoryAndTheProfile() throws Exception {
        Fixture.newUserLoggedIn(null, 0, 0);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Lets the Dashboard's own list call finish and close its progress dialog before the
        // buttons are clicked.
        awaitCalls();
        int[] buttons = {R.id.dashboard_btn_two_wheeler, R.id.dashboard_btn_four_wheeler};
        // getNextStartedActivity removes the intent it returns, so each pass reads only the
        // booking its own click started; button i sends category i + 1, so two-wheeler is 1 and
        // four-wheeler is 2.
        for (int i = 0; i < buttons.length; i++) {
            click(dashboard, buttons[i]);
            Intent booking = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), booking.getStringExtra("serviceCategoryId"));
        }
        click(dashboard, R.id.dashboard_btn_profile);
        assertEquals(ProfileActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBookingRowWithoutItsChargesAndTimeKeepsThemEmptyThroughAParcel() {
        // The JSON carries only id and service_price, so every other field of the row stays unset.
        BookingListModel list = (BookingListModel) new JSONConverter().jsonToObject(
                "{\"status\":1,\"bookingLogResponseModel\":[{\"id\":3,\"service_price\":499.0}]}", BookingListModel.class);
        Parcel parcel = Parcel.obtain();
        list.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the first written byte rather than from the end
        // of the written data.
        parcel.setDataPosition(0);
        BookingLogResponseModel row = BookingListModel.CREATOR.createFromParcel(parcel).getBookingLogResponseModel().get(0);
        assertEquals(499.0, row.getService_price(), 0);
        assertNull(row.getPickup_charge());
        assertNull(row.getCreated_at());
    }

    @Test
    public void aUserWithoutBookingsSeesTheToast() throws Exception {
        // State 0 skips the profile update and no booking is made, so the list call comes back
        // empty.
        Fixture.newUserLoggedIn(null, 0, 0);
        Robolectric.buildActivity(Dashboard.class).setup();
        awaitCalls();
        assertEquals("No Bookings found", ShadowToast.getTextOfLatestToast());
    }
}

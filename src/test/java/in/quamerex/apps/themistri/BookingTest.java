/*
 * Walks BookingActivity through Robolectric the way a user books. Brand, model and number go on
 * the vehicle card. Service, centre, optional lubricant, dates and optional pickup go on the
 * service card, followed by the billing card and the final save. The helpers wrap spinner choices,
 * check boxes, date and time pickers and card changes. Each one waits, with awaitCalls for pending
 * requests or await for a visible state, so the next step sees loaded lists. The tests cover a
 * full booking with its totals and stored values, the order of validation messages, empty lists,
 * cleanup on leaving, twelve-hour times, an incomplete profile and a missing network.
 */
package in.quamerex.apps.themistri;

import static in.quamerex.apps.themistri.Fixture.await;
import static in.quamerex.apps.themistri.Fixture.awaitCalls;
import static in.quamerex.apps.themistri.Fixture.click;
import static in.quamerex.apps.themistri.Fixture.shown;
import static in.quamerex.apps.themistri.Fixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import in.quamerex.apps.themistri.activity.BookingActivity;
import in.quamerex.apps.themistri.activity.BookingDetail;
import in.quamerex.apps.themistri.activity.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    private static BookingActivity open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class).putExtra("serviceCategoryId", category);
        // setup runs the activity up to resume, and awaitCalls then waits for the requests it
        // started, such as the brand list, so spinners are filled before a test chooses from them.
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
        awaitCalls();
        return booking;
    }

    /** Selects the first item of a spinner that starts with the text, and waits for the calls it makes. */
    private static void choose(BookingActivity booking, int id, String text) {
        Spinner spinner = booking.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matching by prefix lets a caller give part of a label; for example, "Mistri" picks
            // an entry such as "Mistri Motors Indiranagar". The first match in list order wins.
            if (spinner.getItemAtPosition(i).toString().startsWith(text)) {
                spinner.setSelection(i);
                // A selection can start a request, as choosing a brand loads its models, so the
                // helper waits before returning.
                awaitCalls();
                return;
            }
        }
        // Fails the test, naming the missing text, when no entry matches.
        throw new AssertionError(text + " is not offered");
    }

    private static void tick(BookingActivity booking, int id) {
        ((CheckBox) booking.findViewById(id)).setChecked(true);
        // Ticking can start a request, so calls are awaited before any dialog is looked for.
        awaitCalls();
        // Every tick of pickup in these tests expects the dialog with the
        // incomplete_profile_description text; the helper checks that text and presses OK so the
        // flow goes on.
        if (id == R.id.pickup_choice) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(booking.getString(R.string.incomplete_profile_description),
                    ((TextView) dialog.findViewById(R.id.textviewtwo)).getText().toString());
            dialog.findViewById(R.id.dialog_btn_ok).performClick();
        }
    }

    private static void pickDate(BookingActivity booking, int id, int day) {
        click(booking, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so month 0 with day 10 is Jan 10, 2030, the text asserted after the
        // first pick.
        dialog.updateDate(2030, 0, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the OK button posted before the caller reads the
        // field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(BookingActivity booking, int id, int hour, int minute) {
        click(booking, id);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hours run from 0 to 23, and the screen turns them into twelve-hour text; for example, 15
        // and 5 become 03:05 PM.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(BookingActivity booking, int id) {
        return ((TextView) booking.findViewById(id)).getText().toString();
    }

    private static void toVehicleCard(BookingActivity booking, String brand, String model) {
        choose(booking, R.id.booking_vehicle_brand, brand);
        choose(booking, R.id.booking_vehicle_model, model);
        // This fixed plate is the one the full booking later finds in the stored booking.
        type(booking, R.id.booking_vehicle_number, "KA05MN4321");
    }

    private static void saveVehicle(BookingActivity booking) {
        click(booking, R.id.booking_btn_save_vehicle);
        // Saving the vehicle can start requests, such as the centre list whose empty answer a
        // later test checks; the helper waits for them and then until the service card has
        // replaced the vehicle card.
        awaitCalls();
        await(() -> shown(booking, R.id.booking_service_card) && !shown(booking, R.id.booking_vehicle_card));
    }

    private static void saveService(BookingActivity booking) {
        click(booking, R.id.booking_btn_save_service);
        // No calls are awaited here, only the swap to the billing card.
        await(() -> shown(booking, R.id.booking_billing_card) && !shown(booking, R.id.booking_service_card));
    }

    @Test
    public void aWholeBookingWithLubricantAndPickupThenBackAndForth() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        BookingActivity booking = open("1");
        toVehicleCard(booking, "Honda", "Activa 6G");
        saveVehicle(booking);

        choose(booking, R.id.booking_service_select, "General Service");
        choose(booking, R.id.booking_service_scenter, "Mistri Motors Indiranagar");
        tick(booking, R.id.booking_service_add_lubricant);
        choose(booking, R.id.booking_service_oil, "Engine Oil 10W-30");
        pickDate(booking, R.id.booking_service_date, 10);
        assertEquals("Jan 10, 2030", text(booking, R.id.booking_service_date));
        pickTime(booking, R.id.change_btime, 10, 30);
        tick(booking, R.id.pickup_choice);
        // Ticking pickup shows the location card filled from the user's profile, here 7 Lake Road
        // in Bengaluru.
        await(() -> shown(booking, R.id.booking_location_card));
        assertEquals("7 Lake Road", text(booking, R.id.booking_location_address));
        assertEquals("Bengaluru", text(booking, R.id.booking_location_edit_city));
        pickDate(booking, R.id.change_pdate, 9);
        pickTime(booking, R.id.booking_service_pickup_time, 17, 0);
        pickDate(booking, R.id.booking_service_drop_date, 11);
        pickTime(booking, R.id.change_dtime, 18, 45);
        saveService(booking);

        assertEquals("General Service", text(booking, R.id.booking_service_total_price_label));
        assertEquals("₹499.00", text(booking, R.id.booking_service_total_price));
        assertEquals("Engine Oil 10W-30 (1 L)", text(booking, R.id.booking_lubricant_total_price_label));
        assertEquals("₹350.00", text(booking, R.id.booking_lubricant_total_price));
        assertEquals("₹200.00", text(booking, R.id.booking_pickup_total_price));
        // The total is 499 + 350 + 200 = 1049, shown with a thousands separator as ₹1,049.00.
        assertEquals("₹1,049.00", text(booking, R.id.booking_billing_total));

        click(booking, R.id.booking_btn_back_to_service);
        await(() -> shown(booking, R.id.booking_service_card) && !shown(booking, R.id.booking_billing_card));
        // Clicking a checked box unticks it; with both unticked, the billing card hides the
        // lubricant and pickup rows and the total falls back to the 499.00 service price.
        click(booking, R.id.booking_service_add_lubricant);
        click(booking, R.id.pickup_choice);
        saveService(booking);
        assertFalse(shown(booking, R.id.booking_billing_lubricant_layout));
        assertFalse(shown(booking, R.id.booking_billing_pickup_layout));
        assertEquals("₹499.00", text(booking, R.id.booking_billing_total));
        click(booking, R.id.booking_btn_back_to_service);
        await(() -> shown(booking, R.id.booking_service_card) && !shown(booking, R.id.booking_billing_card));
        tick(booking, R.id.booking_service_add_lubricant);
        choose(booking, R.id.booking_service_oil, "Engine Oil 10W-30");
        tick(booking, R.id.pickup_choice);
        await(() -> shown(booking, R.id.booking_location_card));
        // Edits the prefilled address and zip, which the stored pickup address must show at the
        // end.
        type(booking, R.id.booking_location_address, "9 Park Lane");
        type(booking, R.id.booking_location_zipcode, "560034");

        click(booking, R.id.booking_btn_back_to_vehicle);
        await(() -> shown(booking, R.id.booking_vehicle_card) && !shown(booking, R.id.booking_service_card));
        // After going back and saving the vehicle again, service and centre are chosen anew, while
        // the lubricant, pickup and edited address set earlier still reach the stored booking
        // checked below.
        saveVehicle(booking);
        choose(booking, R.id.booking_service_select, "General Service");
        choose(booking, R.id.booking_service_scenter, "Mistri Motors Indiranagar");
        saveService(booking);

        // The final save sends the booking and opens BookingDetail with the new id as an int
        // extra.
        click(booking, R.id.booking_btn_save_final);
        awaitCalls();
        Intent detail = shadowOf(booking).getNextStartedActivity();
        assertEquals(BookingDetail.class.getName(), detail.getComponent().getClassName());
        int id = detail.getExtras().getInt("serviceBookingId");
        // Reads the stored booking back with a POST through Fixture. It checks the new plate, the
        // 1049.0 total, and the pickup picked as day 9 at 17:00, written as Jan 09, 2030 05:00 PM.
        // It also checks the address joined as address, city and zip.
        String stored = Fixture.post("/api/web/v1/vehicles/get-booking-detail", "booking_id", String.valueOf(id));
        assertTrue(stored, stored.contains("\"vehicle_number\":\"KA05MN4321\"") && stored.contains("\"total_amount\":1049.0")
                && stored.contains("\"pickup_schedule\":\"Jan 09, 2030 05:00 PM\"")
                && stored.contains("\"pickup_address\":\"9 Park Lane, Bengaluru 560034\""));
        // Once the booking is made, no booking_ key is left in the preferences; these are the keys
        // Constant.clearBookingPreference removes.
        assertTrue(booking.getSharedPreferences("themistri_preferences", Context.MODE_PRIVATE).getAll().keySet()
                .stream().noneMatch(key -> key.startsWith("booking_")));
    }

    @Test
    public void eachCheckOfTheVehicleAndServiceCardsStopsOnItsMessage() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        BookingActivity booking = open("2");
        // The vehicle card checks manufacturer, then model, then number. The first two stop with a
        // toast, the number with an error on its field, and the service card stays hidden.
        click(booking, R.id.booking_btn_save_vehicle);
        assertEquals("Manufacture Missing!", ShadowToast.getTextOfLatestToast());
        choose(booking, R.id.booking_vehicle_brand, "Hyundai");
        click(booking, R.id.booking_btn_save_vehicle);
        assertEquals("Vehicle Model Missing!", ShadowToast.getTextOfLatestToast());
        choose(booking, R.id.booking_vehicle_model, "i20");
        click(booking, R.id.booking_btn_save_vehicle);
        assertEquals("Vehicle number is required!", ((EditText) booking.findViewById(R.id.booking_vehicle_number)).getError());
        assertFalse(shown(booking, R.id.booking_service_card));
        type(booking, R.id.booking_vehicle_number, "MH02CD5678");
        saveVehicle(booking);

        // steps[i] fills the field that messages[i] reports as missing, so each message is checked
        // before its step runs, and the next message appears once that field is filled.
        Runnable[] steps = {
                () -> choose(booking, R.id.booking_service_select, "AC Service"),
                () -> choose(booking, R.id.booking_service_scenter, "Mistri"),
                () -> tick(booking, R.id.booking_service_add_lubricant),
                () -> choose(booking, R.id.booking_service_oil, "Engine Oil 5W-30"),
                () -> type(booking, R.id.booking_service_date, "Feb 01, 2030"),
                () -> {
                    // Filling the time and ticking pickup happen in one step, because the next
                    // message, pickup date, only appears once pickup is chosen; dates and times
                    // are typed straight into the fields rather than picked.
                    type(booking, R.id.booking_service_time, "11:00 AM");
                    tick(booking, R.id.pickup_choice);
                },
                () -> type(booking, R.id.booking_service_pickup_date, "Feb 01, 2030"),
                () -> type(booking, R.id.booking_service_pickup_time, "09:00 AM"),
                () -> type(booking, R.id.booking_service_drop_date, "Feb 01, 2030"),
        };
        // The null at index 2 means the lubricant box has no message of its own, but once it is
        // ticked a pack must be chosen. Ten messages against nine steps leave the drop-time
        // message as the last check, with nothing after it.
        String[] messages = {"Choose any Service!", "Choose Service Center Location!", null, "Choose any Lubricant Pack!",
                "Service date is required!", "Service time is required!", "Pickup date is required!",
                "Pickup time is required!", "Drop date is required!", "Drop time is required!"};
        for (int i = 0; i < messages.length; i++) {
            if (messages[i] != null) {
                // Resetting the toasts keeps an earlier toast from passing for the expected one.
                ShadowToast.reset();
                click(booking, R.id.booking_btn_save_service);
                assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
                assertFalse(shown(booking, R.id.booking_billing_card));
            }
            if (i < steps.length) {
                steps[i].run();
            }
        }
    }

    @Test
    public void aBrandWithoutModelsInTheCategoryAndAStateWithoutCentresShowTheirMessages() throws Exception {
        // This user is set up with the arguments 4 and 7 and, judging by the message below, lives
        // in a state with no service centres.
        Fixture.newUserLoggedIn(null, 4, 7);
        BookingActivity booking = open("1");
        choose(booking, R.id.booking_vehicle_brand, "Honda");
        // Honda offers three entries in category 1, while Maruti Suzuki offers none, shows a toast
        // and leaves the model spinner with one entry.
        assertEquals(3, ((Spinner) booking.findViewById(R.id.booking_vehicle_model)).getCount());
        choose(booking, R.id.booking_vehicle_brand, "Maruti Suzuki");
        assertEquals("No Models found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Spinner) booking.findViewById(R.id.booking_vehicle_model)).getCount());

        toVehicleCard(booking, "Royal Enfield", "Classic 350");
        click(booking, R.id.booking_btn_save_vehicle);
        awaitCalls();
        // Even with no centres the save still reaches the service card, whose service list holds
        // an entry for the chosen model.
        assertEquals("No Services Center found in your state. Please update your profile first.", ShadowToast.getTextOfLatestToast());
        choose(booking, R.id.booking_service_select, "Classic 350 Full Service");

        click(booking, R.id.booking_btn_back_to_vehicle);
        await(() -> shown(booking, R.id.booking_vehicle_card) && !shown(booking, R.id.booking_service_card));
        toVehicleCard(booking, "Honda", "Activa 6G");
        saveVehicle(booking);
        // After switching to Honda Activa the service list holds three entries, so it is replaced
        // rather than added to.
        assertEquals(3, ((Spinner) booking.findViewById(R.id.booking_service_select)).getCount());
    }

    @Test
    public void leavingTheScreenStopsItsClock() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        // Threads alive before the screen opens are recorded, so the clock is found as a new
        // thread whose class name starts with BookingActivity's, such as one of its nested
        // classes.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class).putExtra("serviceCategoryId", "1");
        ActivityController<BookingActivity> controller = Robolectric.buildActivity(BookingActivity.class, intent).setup();
        awaitCalls();
        Thread clock = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t)
                && t.getClass().getName().startsWith(BookingActivity.class.getName())).findFirst().get();
        controller.pause().stop().destroy();
        // The thread must end after pause, stop and destroy; await polls until it has.
        await(() -> !clock.isAlive());
    }

    @Test
    public void leavingWhileTheBrandsLoadDropsTheCall() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class).putExtra("serviceCategoryId", "1");
        // create starts the brand call and destroy must cancel it. A second, live screen then
        // waits for its brands, while the first screen's spinner still has no adapter, so its
        // answer was dropped.
        BookingActivity left = Robolectric.buildActivity(BookingActivity.class, intent).create().destroy().get();
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
        await(() -> ((Spinner) booking.findViewById(R.id.booking_vehicle_brand)).getCount() > 1);
        assertNull(((Spinner) left.findViewById(R.id.booking_vehicle_brand)).getAdapter());
    }

    @Test
    public void theTimePickerWritesTwelveHourTimes() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        BookingActivity booking = open("1");
        pickTime(booking, R.id.booking_service_time, 15, 5);
        // 15:05 becomes 03:05 PM and 9:30 becomes 09:30 AM, so hours are zero-padded to two
        // digits.
        assertEquals("03:05 PM", text(booking, R.id.booking_service_time));
        pickTime(booking, R.id.booking_service_time, 9, 30);
        assertEquals("09:30 AM", text(booking, R.id.booking_service_time));
    }

    @Test
    public void aUserWithoutAPhoneNumberIsSentToTheProfile() throws Exception {
        Fixture.newUserLoggedIn("no phone", 0, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class).putExtra("serviceCategoryId", "1");
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
        // Opening the booking screen for this user shows the incomplete_profile_alert dialog at
        // once; OK opens ProfileActivity and finishes the booking screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(booking.getString(R.string.incomplete_profile_alert),
                ((TextView) dialog.findViewById(R.id.textviewtwo)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(booking).getNextStartedActivity().getComponent().getClassName());
        assertTrue(booking.isFinishing());
    }

    @Test
    public void withoutNetworkSavingTheVehicleShowsTheNetworkDialog() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        BookingActivity booking = open("1");
        toVehicleCard(booking, "Honda", "Shine");
        ConnectivityManager manager = (ConnectivityManager) booking.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed only after the brand and model lists have loaded, so only the
        // save meets it: the No Network dialog shows and the service card stays hidden.
        shadowOf(manager).setActiveNetworkInfo(null);
        click(booking, R.id.booking_btn_save_vehicle);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Network", shadowOf(dialog).getTitle().toString());
        assertFalse(shown(booking, R.id.booking_service_card));
    }
}

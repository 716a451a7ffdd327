package in.quamerex.apps.themistri;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import in.quamerex.apps.themistri.activity.Dashboard;
import in.quamerex.apps.themistri.activity.LoginActivity;
import in.quamerex.apps.themistri.utils.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the screen tests, which run against the server stand-in through the proxy settings. */
public final class Fixture {

    public static final String PASSWORD = "secret12";

    /** Runs the main looper until the condition holds, for 15 s at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until each server call a screen started has been answered (its progress dialog is closed). */
    public static void awaitCalls() {
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Whether a screen has called the server in this test: each call shows a progress dialog. */
    public static boolean calledServer() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A new email and a new ten-digit mobile. */
    public static String[] newContact() {
        String n = String.format("%09d", System.nanoTime() % 1000000000L);
        return new String[]{"user" + n + "@example.com", "9" + n};
    }

    /** Posts a form straight to the server stand-in and gives its answer. */
    public static String post(String path, String... keysAndValues) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://service.example" + path).openConnection();
        connection.setDoOutput(true);
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8")).append('&');
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Signs a new user up on the server, with a profile in the given state and city unless stateId is 0, and logs in through the login screen. */
    public static String[] newUserLoggedIn(String mobile, int stateId, int cityId) throws Exception {
        String[] contact = newContact();
        if (mobile == null) {
            mobile = contact[1];
        }
        post("/api/web/v1/customer/user-register", "name", "Asha Rao", "email", contact[0], "mobile", mobile, "password", PASSWORD);
        if (stateId != 0) {
            String login = post("/api/web/v1/customer/user-login", "username", contact[0], "passkey", PASSWORD);
            post("/api/web/v1/customer/update-profile", "userId", String.valueOf(number(login, "userId")), "userName", "Asha Rao",
                    "profileImage", "", "userGender", "F", "userMobile", mobile, "userAddress", "7 Lake Road",
                    "userState", String.valueOf(stateId), "userCity", String.valueOf(cityId), "userZip", "560001");
        }
        logIn(contact[0]);
        return new String[]{contact[0], mobile};
    }

    /** Logs in through the login screen, which saves the user's fields and starts the Dashboard. */
    public static void logIn(String username) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email_or_phone, username);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.signInButton);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
    }

    public static String userId() {
        return String.valueOf(Constant.loadSavedPreferenceInteger("user_id", RuntimeEnvironment.getApplication()));
    }

    /** Books a General Service (499) for a Honda Activa at the Indiranagar centre for the logged-in user, with a lubricant (350) if asked; gives the booking's id. */
    public static int book(boolean lubricant) throws Exception {
        String answer = post("/api/web/v1/vehicles/service-book", "userId", userId(), "vehicleCompanyName", "Honda",
                "VehicleName", "Activa 6G", "VehicleNumber", "KA01AB1234", "serviceCenterId", "1", "serviceId", "1",
                "serviceDate", "Jan 10, 2030", "serviceTime", "10:30 AM", "lubricantId", lubricant ? "1" : "",
                "isPickup", "0", "pickupCharge", "0.00");
        return number(answer, "bookingId");
    }

    /** The whole number under the key in a JSON answer of the server. */
    private static int number(String answer, String key) {
        return Integer.parseInt(answer.replaceAll(".*\"" + key + "\":(\\d+).*", "$1"));
    }
}

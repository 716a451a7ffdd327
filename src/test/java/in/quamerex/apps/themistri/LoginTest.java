package in.quamerex.apps.themistri;

import static in.quamerex.apps.themistri.Fixture.PASSWORD;
import static in.quamerex.apps.themistri.Fixture.awaitCalls;
import static in.quamerex.apps.themistri.Fixture.calledServer;
import static in.quamerex.apps.themistri.Fixture.click;
import static in.quamerex.apps.themistri.Fixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import in.quamerex.apps.themistri.activity.LoginActivity;
import in.quamerex.apps.themistri.activity.RegistrationActivity;
import in.quamerex.apps.themistri.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Fills all four fields so validation passes, then waits until the registration call is
     * answered before the caller reads toasts or finishing state.
     */
    private RegistrationActivity signUp(String email, String mobile) {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(activity, R.id.registration_name, "Ravi Kumar");
        type(activity, R.id.registration_email, email);
        type(activity, R.id.registration_mobile, mobile);
        type(activity, R.id.registration_password, PASSWORD);
        click(activity, R.id.registerButton);
        awaitCalls();
        return activity;
    }

    @Test
    public void signUpThenLogInWithEmailAndWithMobile() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.signUpButton);
        assertEquals(RegistrationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        String[] contact = Fixture.newContact();
        RegistrationActivity registration = signUp(contact[0], contact[1]);
        // A successful sign-up toasts the server's message after a MSG: prefix and closes the
        // registration screen.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("MSG: Registered"));
        assertTrue(registration.isFinishing());

        Context context = RuntimeEnvironment.getApplication();
        // Seconds, to match user_created_at: with before at 1000 and a creation time of 990 the
        // gap is 10, under the 60 allowed.
        long before = System.currentTimeMillis() / 1000;
        // Logs in first with the email, then with the mobile; both must save the same user's
        // fields.
        for (String username : contact) {
            Fixture.logIn(username);
            assertEquals(contact[0], Constant.loadSavedPreferenceString("user_email", context));
            assertEquals(contact[1], Constant.loadSavedPreferenceString("user_mobile", context));
            assertEquals("Ravi Kumar", Constant.loadSavedPreferenceString("user_name", context));
            assertTrue(Constant.loadSavedPreferenceInteger("user_id", context) > 0);
            assertTrue(before - Constant.loadSavedPreferenceInteger("user_created_at", context) < 60);
            // Mode 0 is MODE_PRIVATE; is_login is read straight from the preferences file.
            assertTrue(context.getSharedPreferences("themistri_preferences", 0).getBoolean("is_login", false));
        }
    }

    @Test
    public void anEmptyFieldGivesItsToastAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email_or_phone, "someone@example.com");
        click(login, R.id.signInButton);
        // The password is left empty, so validation refuses the login before any call is made.
        assertEquals("Please Enter Your Email/Phone and Password!", ShadowToast.getTextOfLatestToast());

        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(registration, R.id.registration_name, "Ravi Kumar");
        type(registration, R.id.registration_email, "someone@example.com");
        type(registration, R.id.registration_password, PASSWORD);
        // The mobile is left empty this time.
        click(registration, R.id.registerButton);
        assertEquals("Please Enter Your Name, Email, Phone and Password!", ShadowToast.getTextOfLatestToast());
        // No progress dialog was shown by either screen, so neither reached the server.
        assertFalse(calledServer());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        String[] contact = Fixture.newContact();
        signUp(contact[0], contact[1]);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email_or_phone, contact[0]);
        type(login, R.id.password, "wrong-password");
        click(login, R.id.signInButton);
        awaitCalls();
        // The server's refusal is shown with the MSG: prefix, and the login screen neither moves
        // on nor closes.
        assertEquals("MSG: Wrong email/mobile or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void leavingWhileLoggingInDropsTheCall() throws Exception {
        String[] contact = Fixture.newContact();
        signUp(contact[0], contact[1]);
        // Only create() runs, and the click is performed without idling, so the login call is
        // still in flight when the activity is destroyed.
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class).create();
        type(left.get(), R.id.email_or_phone, contact[0]);
        type(left.get(), R.id.password, PASSWORD);
        left.get().findViewById(R.id.signInButton).performClick();
        left.destroy();
        // Gives the server's answer time to arrive before idle runs whatever callbacks it queued.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // After destruction, no Dashboard may be started even once the answer has come back.
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void signingUpTwiceWithTheSameEmailIsRefused() {
        String[] contact = Fixture.newContact();
        signUp(contact[0], contact[1]);
        // The same email with a new mobile is refused, and the registration screen stays open.
        RegistrationActivity again = signUp(contact[0], Fixture.newContact()[1]);
        assertEquals("MSG: This email or mobile is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}

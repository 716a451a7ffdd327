package in.quamerex.apps.themistri;

import static in.quamerex.apps.themistri.Fixture.await;
import static in.quamerex.apps.themistri.Fixture.awaitCalls;
import static in.quamerex.apps.themistri.Fixture.click;
import static in.quamerex.apps.themistri.Fixture.shown;
import static in.quamerex.apps.themistri.Fixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import in.quamerex.apps.themistri.activity.Dashboard;
import in.quamerex.apps.themistri.activity.ProfileActivity;
import in.quamerex.apps.themistri.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static ProfileActivity openAndEdit() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        click(profile, R.id.edit_profile_btn);
        awaitCalls();
        return profile;
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private static String error(ProfileActivity profile, int id) {
        CharSequence error = ((TextView) profile.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void choose(ProfileActivity profile, int id, String name) {
        Spinner spinner = profile.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(name)) {
                spinner.setSelection(i);
                awaitCalls();
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    private static Object selected(ProfileActivity profile, int id) {
        return ((Spinner) profile.findViewById(id)).getSelectedItem();
    }

    @Test
    public void showsTheSavedProfile() throws Exception {
        String[] contact = Fixture.newUserLoggedIn(null, 1, 1);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Asha Rao", text(profile, R.id.lbl_profile_name));
        assertEquals(contact[1], text(profile, R.id.lbl_profile_mobile));
        assertEquals("F", text(profile, R.id.lbl_profile_gender));
        assertEquals(contact[0], text(profile, R.id.lbl_account_email));
        assertEquals("7 Lake Road", text(profile, R.id.lbl_profile_address));
        assertEquals("Karnataka", text(profile, R.id.lbl_profile_state));
        assertEquals("Bengaluru", text(profile, R.id.lbl_profile_city));
        assertEquals("560001", text(profile, R.id.lbl_profile_zipcode));
        assertEquals(new SimpleDateFormat("MMM dd ,yyyy").format(new Date()), text(profile, R.id.lbl_account_date));
    }

    @Test
    public void editsAndSavesTheProfileWithItsStateAndCity() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        ProfileActivity profile = openAndEdit();
        click(profile, R.id.cancel_profile_btn);
        assertTrue(shown(profile, R.id.lbl_profile_name) && shown(profile, R.id.lbl_profile_state) && shown(profile, R.id.edit_profile_btn));
        assertFalse(shown(profile, R.id.txt_profile_name) || shown(profile, R.id.txt_profile_state) || shown(profile, R.id.save_profile_btn));

        click(profile, R.id.edit_profile_btn);
        awaitCalls();
        assertEquals(5, ((Spinner) profile.findViewById(R.id.txt_profile_state)).getCount());
        assertEquals("Karnataka", selected(profile, R.id.txt_profile_state));
        assertEquals("Bengaluru", selected(profile, R.id.txt_profile_city));
        choose(profile, R.id.txt_profile_state, "Maharashtra");
        choose(profile, R.id.txt_profile_city, "Pune");
        String mobile = Fixture.newContact()[1];
        type(profile, R.id.txt_profile_name, "Asha Rao Kulkarni");
        type(profile, R.id.txt_profile_mobile, mobile);
        type(profile, R.id.txt_profile_address, "3 Hill Street");
        type(profile, R.id.txt_profile_zipcode, "411004");
        ((RadioGroup) profile.findViewById(R.id.profile_gender)).check(R.id.profile_gender_m);
        click(profile, R.id.save_profile_btn);
        awaitCalls();

        assertEquals(Dashboard.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Asha Rao Kulkarni", Constant.loadSavedPreferenceString("user_name", context));
        assertEquals(mobile, Constant.loadSavedPreferenceString("user_mobile", context));
        assertEquals("M", Constant.loadSavedPreferenceString("user_gender", context));
        assertEquals("3 Hill Street", Constant.loadSavedPreferenceString("user_address", context));
        assertEquals("Maharashtra", Constant.loadSavedPreferenceString("user_state", context));
        assertEquals(2, (int) Constant.loadSavedPreferenceInteger("user_state_id", context));
        assertEquals("Pune", Constant.loadSavedPreferenceString("user_city", context));
        assertEquals(4, (int) Constant.loadSavedPreferenceInteger("user_city_id", context));
        assertEquals("411004", Constant.loadSavedPreferenceString("user_zip", context));
        Fixture.logIn(mobile);
        assertEquals("Pune", Constant.loadSavedPreferenceString("user_city", context));
    }

    @Test
    public void eachCheckStopsOnItsMessage() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        ProfileActivity profile = openAndEdit();
        type(profile, R.id.txt_profile_name, "");
        click(profile, R.id.save_profile_btn);
        assertEquals("First name is required!", error(profile, R.id.txt_profile_name));
        type(profile, R.id.txt_profile_name, "Asha Rao");

        ((RadioGroup) profile.findViewById(R.id.profile_gender)).clearCheck();
        click(profile, R.id.save_profile_btn);
        assertEquals("Required!", error(profile, R.id.profile_gender_m));
        ((RadioGroup) profile.findViewById(R.id.profile_gender)).check(R.id.profile_gender_f);

        type(profile, R.id.txt_profile_mobile, "98450");
        click(profile, R.id.save_profile_btn);
        assertEquals("Mobile number should be 10 digit!", error(profile, R.id.txt_profile_mobile));
        type(profile, R.id.txt_profile_mobile, Fixture.newContact()[1]);

        type(profile, R.id.txt_profile_address, "");
        click(profile, R.id.save_profile_btn);
        assertEquals("Address is required!", error(profile, R.id.txt_profile_address));
        type(profile, R.id.txt_profile_address, "7 Lake Road");

        choose(profile, R.id.txt_profile_state, "Select State");
        click(profile, R.id.save_profile_btn);
        assertEquals("State Missing!", ShadowToast.getTextOfLatestToast());
        choose(profile, R.id.txt_profile_state, "Goa");
        click(profile, R.id.save_profile_btn);
        assertEquals("City Missing!", ShadowToast.getTextOfLatestToast());
        choose(profile, R.id.txt_profile_city, "Panaji");

        type(profile, R.id.txt_profile_zipcode, "40300");
        click(profile, R.id.save_profile_btn);
        assertEquals("Zip-code should be 6 digit!", error(profile, R.id.txt_profile_zipcode));
        type(profile, R.id.txt_profile_zipcode, "000000");
        click(profile, R.id.save_profile_btn);
        assertEquals("Zip-code invalid", error(profile, R.id.txt_profile_zipcode));
        awaitCalls();
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertEquals("Karnataka", Constant.loadSavedPreferenceString("user_state", profile));
    }

    /** The device's media provider, which the platform asks to scan the camera's file:// output before the capture starts. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewPictureFromTheCameraIsUploadedAndShownAgain() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ProfileActivity profile = openAndEdit();
        click(profile, R.id.profile_edit_pic);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_gallery).performClick();
        assertEquals("Coming Soon...", ShadowToast.getTextOfLatestToast());

        click(profile, R.id.profile_edit_pic);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.dialog_btn_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        shadowOf(profile).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        ImageView icon = profile.findViewById(R.id.profile_icon);
        assertSame(picture, ((BitmapDrawable) icon.getDrawable()).getBitmap());

        click(profile, R.id.save_profile_btn);
        awaitCalls();
        String file = Constant.loadSavedPreferenceString("user_profile", profile);
        assertTrue(file, file.endsWith(".jpg"));

        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ImageView shown = again.findViewById(R.id.profile_icon);
        await(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 60);
        Bitmap downloaded = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(40, downloaded.getHeight());
        assertTrue(Color.red(downloaded.getPixel(30, 20)) > 200 && Color.green(downloaded.getPixel(30, 20)) < 60);
    }

    @Test
    public void savingAfterTheStateListFailedAsksForTheState() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            click(profile, R.id.edit_profile_btn);
            awaitCalls();
        } finally {
            System.setProperty("https.proxyPort", port);
        }
        click(profile, R.id.save_profile_btn);
        assertEquals("State Missing!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileTheStatesLoadDropsTheCall() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        ActivityController<ProfileActivity> left = Robolectric.buildActivity(ProfileActivity.class).create();
        left.get().findViewById(R.id.edit_profile_btn).performClick();
        left.destroy();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        click(profile, R.id.edit_profile_btn);
        await(() -> ((Spinner) profile.findViewById(R.id.txt_profile_state)).getCount() == 5);
        assertNull(((Spinner) left.get().findViewById(R.id.txt_profile_state)).getAdapter());
    }

    @Test
    public void aPictureMissingOnTheServerKeepsThePlaceholderAndTheProfileSaves() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        Constant.savePreferenceString("user_profile", "missing.jpg", RuntimeEnvironment.getApplication());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ProfileActivity profile = openAndEdit();
        assertTrue(((ImageView) profile.findViewById(R.id.profile_icon)).getDrawable() instanceof BitmapDrawable);
        click(profile, R.id.save_profile_btn);
        awaitCalls();
        assertEquals(Dashboard.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkSavingShowsTheNetworkDialog() throws Exception {
        Fixture.newUserLoggedIn(null, 1, 1);
        ProfileActivity profile = openAndEdit();
        ConnectivityManager manager = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        click(profile, R.id.save_profile_btn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }
}

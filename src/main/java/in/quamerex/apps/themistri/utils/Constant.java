/*
 * Wraps one private SharedPreferences file named themistri_preferences with typed saves and loads.
 * It also removes every booking_ key in a single edit, reports whether a network is connected, and
 * shows a dialog when none is. Every preference method reaches the same file through
 * getPreferences.
 */
package in.quamerex.apps.themistri.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import in.quamerex.apps.themistri.application.AppController;

/**
 * Shared helpers: the saved preferences of the logged-in user and of the booking in progress, and
 * the network check.
 */
public class Constant {

    private static final String PREFERENCE_NAME = "themistri_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreferenceString(String key, String value, Context context) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // load right after sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void savePreferenceInteger(String key, Integer value, Context context) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void savePreferenceBoolean(String key, Boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String loadSavedPreferenceString(String key, Context context) {
        // Missing keys load as "" here and as 0 in the integer load below, so callers cannot tell
        // an absent key from a stored empty string or zero.
        return getPreferences(context).getString(key, "");
    }

    public static Integer loadSavedPreferenceInteger(String key, Context context) {
        return getPreferences(context).getInt(key, 0);
    }

    /** Removes every booking_* value that BookingActivity saved for the booking just made. */
    public static void clearBookingPreference() {
        // Uses the Application from AppController rather than a passed Context, so
        // AppController.onCreate must already have run.
        SharedPreferences preferences = getPreferences(AppController.getInstance());
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith("booking_")) {
                // Removals go to the editor, not to the map being looped over, so the loop is not
                // disturbed; all removals take effect together at apply.
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public static boolean checkNetworkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showNetworkDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Network")
                .setMessage("There is no network connection. Please check your connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }
}

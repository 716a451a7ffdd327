/*
 * Shows the signed-in user's profile from values stored in preferences and lets the user edit it
 * in place, then posts the changes to the backend. Setup fills read-only labels and starts a
 * background download of the stored picture. Edit swaps the labels for input fields and requests
 * the state list; choosing a state requests that state's cities. Save validates the form, encodes
 * the displayed picture and posts the update, which on success writes the new values back to
 * preferences and opens the Dashboard. A camera capture followed by a crop replaces the shown
 * picture and marks it for upload, and each network request is tagged so onDestroy can cancel it.
 */
package in.quamerex.apps.themistri.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.quamerex.apps.themistri.R;
import in.quamerex.apps.themistri.adapter.StateSpinnerAdapter;
import in.quamerex.apps.themistri.application.AppController;
import in.quamerex.apps.themistri.model.CityListModel;
import in.quamerex.apps.themistri.model.StateListModel;
import in.quamerex.apps.themistri.model.StatusResponseModel;
import in.quamerex.apps.themistri.utils.Constant;
import in.quamerex.apps.themistri.utils.JSONConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registered as the click listener for four views in initilizeComponents; onClick tells them apart
 * by view id.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Edit hides itself and shows Save and Cancel; Cancel and a successful save bring Edit back.
     */
    Button actionEdit, actionSave;
    Button actionCancel;

    /**
     * Read-only labels filled from preferences; the state and city label texts are also used to
     * preselect the matching spinner entries once those lists arrive.
     */
    TextView lbl_name,lbl_mobile,lbl_gender;
    TextView lbl_account_email,lbl_account_date;
    TextView lbl_profile_address,lbl_profile_state,lbl_profile_city,lbl_profile_zip;

    /**
     * Input counterparts of the labels, shown and prefilled from preferences each time Edit is
     * pressed.
     */
    private EditText edit_name,edit_mobile;
    private EditText edit_address;
    private EditText edit_state;
    private EditText edit_city;
    private EditText edit_zip;

    ImageView profile_icon,edit_profile_pic;

    TextView profile_username,profile_email,profile_mobile;

    RadioGroup radio_gender;
    RadioButton radio_gender_m,radio_gender_f;

    /**
     * Each name list starts with a "Select ..." placeholder at index 0, followed by the names in
     * server order.
     */
    Spinner drop_state,drop_city;
    List<String> stateList;
    List<String> cityList;

    /**
     * cityIdFinal is set by the city spinner listener; the two server ids are read from the id
     * lists at Save time and passed to the update request.
     */
    Integer cityIdFinal;
    Integer serverCityId;
    Integer serverStateId;

    RelativeLayout profile_layout;

    /*Image Upload*/
    private Uri picUri;
    /**
     * CAMERA serves as the request code for both the permission request and the capture activity;
     * PIC_CROP identifies the crop result in onActivityResult.
     */
    private static final int CAMERA = 101, PIC_CROP = 102;
    /**
     * getOutputMediaFile builds a path for this type and returns null for any other.
     */
    private static final int MEDIA_TYPE_IMAGE = 4;
    /**
     * Subdirectory of the app's external cache directory that holds captured photos.
     */
    private static final String IMAGE_DIRECTORY_NAME = "TheMistri";

    /**
     * Parallel to stateList and cityList: the same index gives the server id, and index 0 holds 0
     * for the placeholder. Each list response replaces both lists of its pair.
     */
    private ArrayList<Integer> stringStateIdList,stringCityIdList;

    private String TAG = ProfileActivity.class.getSimpleName();

    Boolean isProfileUpdated = false;

    /**
     * Becomes true when a crop result is shown; Save then sends the encoded picture instead of an
     * empty string, and a successful update stores the returned picture name.
     */
    Boolean isImageUpdated = false;


    /**
     * The action bar title comes from the stored user_name, and its up arrow is handled in
     * onOptionsItemSelected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(Constant.loadSavedPreferenceString("user_name",this));
        actionBar.setDisplayHomeAsUpEnabled(true);

        initilizeComponents();

    }

    /**
     * These tags must match the strings the three call methods pass to addToRequestQueue, or
     * pending requests would still reach their listeners after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        AppController.getInstance().cancelPendingRequests("call_state_list_api");
        AppController.getInstance().cancelPendingRequests("call_city_list_api");
        AppController.getInstance().cancelPendingRequests("call_update_profile_api");
        super.onDestroy();
    }

    /**
     * The home arrow closes the screen; true is returned for every item, so no menu item falls
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;

        }
        return true;
    }

    /**
     * Binds all views, fills the view-mode labels from preferences, preselects the gender radio,
     * starts the picture download and registers the click targets.
     */
    private void initilizeComponents(){

        actionEdit = (Button)findViewById(R.id.edit_profile_btn);
        actionSave = (Button)findViewById(R.id.save_profile_btn);
        actionCancel = (Button)findViewById(R.id.cancel_profile_btn);

        edit_name = (EditText)findViewById(R.id.txt_profile_name);
        edit_mobile = (EditText)findViewById(R.id.txt_profile_mobile);
        edit_address = (EditText)findViewById(R.id.txt_profile_address);

        edit_zip = (EditText)findViewById(R.id.txt_profile_zipcode);

        radio_gender = (RadioGroup) findViewById(R.id.profile_gender);
        radio_gender_m = (RadioButton) findViewById(R.id.profile_gender_m);
        radio_gender_f = (RadioButton) findViewById(R.id.profile_gender_f);

        drop_state = (Spinner)findViewById(R.id.txt_profile_state);
        drop_city = (Spinner)findViewById(R.id.txt_profile_city);

        lbl_name = (TextView)findViewById(R.id.lbl_profile_name);
        lbl_mobile = (TextView)findViewById(R.id.lbl_profile_mobile);

        edit_profile_pic = (ImageView) findViewById(R.id.profile_edit_pic);

        profile_icon = (ImageView)findViewById(R.id.profile_icon);

        lbl_gender = (TextView)findViewById(R.id.lbl_profile_gender);

        lbl_account_email = (TextView)findViewById(R.id.lbl_account_email);
        lbl_account_date = (TextView)findViewById(R.id.lbl_account_date);

        lbl_profile_address = (TextView)findViewById(R.id.lbl_profile_address);

        lbl_profile_state = (TextView)findViewById(R.id.lbl_profile_state);
        lbl_profile_city = (TextView)findViewById(R.id.lbl_profile_city);
        lbl_profile_zip = (TextView)findViewById(R.id.lbl_profile_zipcode);

        profile_username = (TextView)findViewById(R.id.profile_username);
        profile_email = (TextView)findViewById(R.id.profile_email);
        profile_mobile = (TextView)findViewById(R.id.profile_mobile);

        lbl_name.setText(Constant.loadSavedPreferenceString("user_name",this));
        lbl_gender.setText(Constant.loadSavedPreferenceString("user_gender",this));
        lbl_mobile.setText(Constant.loadSavedPreferenceString("user_mobile",this));

        lbl_account_email.setText(Constant.loadSavedPreferenceString("user_email",this));

        Integer timestamp = Constant.loadSavedPreferenceInteger("user_created_at", this);
        // The stored value is in seconds; the long literal 1000L makes the product a long, so
        // 1600000000 seconds becomes 1600000000000 ms instead of overflowing int.
        Date created_at = new Date(timestamp * 1000L); // *1000 is to convert seconds to milliseconds

        // Three-letter month, two-digit day, a space, a comma and a four-digit year, using the
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd ,yyyy"); // the format of your date
        String formattedDate = sdf.format(created_at);
        lbl_account_date.setText(formattedDate);

        lbl_profile_address.setText(Constant.loadSavedPreferenceString("user_address",this));

        lbl_profile_state.setText(Constant.loadSavedPreferenceString("user_state",this));
        lbl_profile_city.setText(Constant.loadSavedPreferenceString("user_city",this));
        lbl_profile_zip.setText(Constant.loadSavedPreferenceString("user_zip",this));

        profile_username.setText(Constant.loadSavedPreferenceString("user_name",this));
        profile_email.setText(Constant.loadSavedPreferenceString("user_email",this));
        profile_mobile.setText(Constant.loadSavedPreferenceString("user_mobile",this));

        String checkGender = Constant.loadSavedPreferenceString("user_gender",this);
        // Gender is stored as "M" or "F", compared ignoring case; any other value leaves both
        // radios unchecked.
        if (checkGender.equalsIgnoreCase("M")){

            radio_gender_m.setChecked(true);
        }
        else if(checkGender.equalsIgnoreCase("F")){

            radio_gender_f.setChecked(true);
        }

        // Holds the stored picture file name, which is appended to the image base path; an empty
        // value means there is no picture, so the layout's default image stays.
        String checkProfile = Constant.loadSavedPreferenceString("user_profile",this);

        if(!checkProfile.equals("")){
            new DownloadProfileImageTask(profile_icon)
                    .execute("https://app-backend.example/storage/user-profile/customer/" + checkProfile);
        }

        profile_layout = (RelativeLayout) findViewById(R.id.profile_layout);

        // All four targets route into onClick.
        actionEdit.setOnClickListener(this);
        actionSave.setOnClickListener(this);
        actionCancel.setOnClickListener(this);
        edit_profile_pic.setOnClickListener(this);

    }

    /**
     * doInBackground fetches and decodes the picture off the UI thread, and onPostExecute then
     * sets it on the ImageView given to the constructor, on the UI thread.
     */
    private class DownloadProfileImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadProfileImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Only the first URL is used; try-with-resources closes the stream, and any exception is
         * logged and turns into a null result.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap icon = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return icon;
        }

        protected void onPostExecute(Bitmap result) {
            // A failed download leaves whatever image the view already shows.
            if (result != null)
                bmImage.setImageBitmap(result);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Picture-source dialog; it is not cancelable, so back and outside taps don't close it
            // and the user leaves it through one of its two buttons, each of which cancels it.
            case R.id.profile_edit_pic:{
                final Dialog dialog = new Dialog(ProfileActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_choose_image);
                // Transparent window background so only the layout's own background shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button fromCamera = (Button) dialog.findViewById(R.id.dialog_btn_camera);
                Button fromGallery = (Button) dialog.findViewById(R.id.dialog_btn_gallery);

                fromCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                        // Without camera permission the request is made with code CAMERA, and
                        // onRequestPermissionsResult resumes with callCamera once it is granted.
                        if (ActivityCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA);
                        } else {

                            callCamera();
                        }
                    }
                });

                fromGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        Toast.makeText(ProfileActivity.this, "Coming Soon...", Toast.LENGTH_SHORT).show();
                    }
                });

                dialog.show();
                // The window is sized to full width and content height after it is shown.
                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
            break;
            // Entering edit mode starts the state request first; the spinner listeners are
            // attached here, so city requests begin only after Edit is pressed.
            case R.id.edit_profile_btn:{
                //Load State
                callStateListApi();

                lbl_mobile.setVisibility(View.GONE);
                lbl_name.setVisibility(View.GONE);
                lbl_gender.setVisibility(View.GONE);

                lbl_profile_address.setVisibility(View.GONE);

                lbl_profile_state.setVisibility(View.GONE);
                lbl_profile_city.setVisibility(View.GONE);
                lbl_profile_zip.setVisibility(View.GONE);

                actionEdit.setVisibility(View.GONE);
                edit_profile_pic.setVisibility(View.VISIBLE);
                actionSave.setVisibility(View.VISIBLE);
                actionCancel.setVisibility(View.VISIBLE);
                edit_name.setVisibility(View.VISIBLE);
                edit_name.setGravity(Gravity.CENTER);
                edit_name.setText(Constant.loadSavedPreferenceString("user_name",this));

                edit_mobile.setVisibility(View.VISIBLE);
                edit_mobile.setGravity(Gravity.CENTER);
                edit_mobile.setText(Constant.loadSavedPreferenceString("user_mobile",this));

                edit_address.setVisibility(View.VISIBLE);
                edit_address.setGravity(Gravity.CENTER);
                edit_address.setText(Constant.loadSavedPreferenceString("user_address",this));

                edit_zip.setVisibility(View.VISIBLE);
                edit_zip.setGravity(Gravity.CENTER);
                edit_zip.setText(Constant.loadSavedPreferenceString("user_zip",this));

                drop_city.setVisibility(View.VISIBLE);
                drop_state.setVisibility(View.VISIBLE);

                // Each state selection, including the one set after the adapter loads and the
                // placeholder at position 0 with id 0, starts a city request for that state's id.
                drop_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The id list is filled in the same response that sets the adapter, so
                        // every position the spinner can report has an id.
                        String stateId = stringStateIdList.get(position).toString();
                        callCityListApi(stateId);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                drop_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Records the chosen city's id; Save reads the id list by position rather
                        // than this field.
                        cityIdFinal = stringCityIdList.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                radio_gender.setVisibility(View.VISIBLE);
                radio_gender.setGravity(Gravity.CENTER);

                String checkGender = Constant.loadSavedPreferenceString("user_gender",this);
                if (checkGender.equalsIgnoreCase("M")){

                    radio_gender_m.setChecked(true);
                }
                else if(checkGender.equalsIgnoreCase("F")){

                    radio_gender_f.setChecked(true);
                }
            }
            break;

            // Reads the form, maps the checked radio to "M" or "F" (empty when neither is
            // checked), encodes the picture, validates, and posts only when the network check
            // passes.
            case R.id.save_profile_btn:{

                String fullName = edit_name.getText().toString();
                String contact_number = edit_mobile.getText().toString();
                int radio_gender_id = radio_gender.getCheckedRadioButtonId();
                String strAddress = edit_address.getText().toString();
                String stringZip = edit_zip.getText().toString();

                String userGender = "";
                if (radio_gender_id == radio_gender_m.getId()){

                    userGender = "M";
                }
                else if (radio_gender_id == radio_gender_f.getId()){

                    userGender = "F";
                }

                // The picture is encoded on every press, before validation and before the network
                // check; the cast requires the displayed drawable to be a BitmapDrawable.
                Bitmap profile_bit = ((BitmapDrawable) profile_icon.getDrawable()).getBitmap();
                String stringProfileImage = getStringImage(profile_bit);

                boolean status = doValidateData();

                if (Constant.checkNetworkStatus(this)) {

                    if(status){

                        Log.d("ProfileImg",stringProfileImage);

                        // An unchanged picture is sent as an empty string, so the server receives
                        // image data only after a new crop.
                        if (!isImageUpdated){
                            stringProfileImage = "";
                        }

                        // Ids are looked up at the spinners' current positions; validation has
                        // already required both positions to be above 0, so the placeholder id 0
                        // is not sent.
                        serverCityId = stringCityIdList.get(drop_city.getSelectedItemPosition());
                        serverStateId = stringStateIdList.get(drop_state.getSelectedItemPosition());

                        callUpdateProfileApi(stringProfileImage,fullName,userGender,contact_number,strAddress,serverStateId,serverCityId,stringZip);
                    }
                    else {
                        // The field-specific errors or toasts from doValidateData have already
                        // been shown; this adds a general notice anchored to the root layout.
                        Snackbar.make(profile_layout, "Please check the missing/incomplete data!", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();

                    }
                } else {
                    // Validation has already run and marked any bad field, but no request is sent
                    // while offline.
                    Constant.showNetworkDialog(ProfileActivity.this);
                }

            }
            break;
            // Returns to view mode without saving: the labels still show the stored values, and
            // the inputs keep the typed text until the next Edit refills them from preferences.
            case R.id.cancel_profile_btn:{

                edit_profile_pic.setVisibility(View.GONE);
                edit_name.setVisibility(View.GONE);
                edit_mobile.setVisibility(View.GONE);

                edit_address.setVisibility(View.GONE);

                edit_zip.setVisibility(View.GONE);
                drop_state.setVisibility(View.GONE);
                drop_city.setVisibility(View.GONE);

                radio_gender.setVisibility(View.GONE);

                actionCancel.setVisibility(View.GONE);
                actionSave.setVisibility(View.GONE);

                lbl_name.setVisibility(View.VISIBLE);
                lbl_mobile.setVisibility(View.VISIBLE);
                lbl_gender.setVisibility(View.VISIBLE);

                lbl_profile_address.setVisibility(View.VISIBLE);

                lbl_profile_state.setVisibility(View.VISIBLE);
                lbl_profile_city.setVisibility(View.VISIBLE);
                lbl_profile_zip.setVisibility(View.VISIBLE);

                actionEdit.setVisibility(View.VISIBLE);
            }
            break;
            default:{

            }
        }
    }

    /**
     * Builds a target file URI, starts the camera with code CAMERA, and lets onActivityResult hand
     * the same URI to performCrop.
     */
    private void callCamera() {

        try {
            picUri = null;

            Intent capIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // picUri is the field onActivityResult later reads, so it must hold this capture's
            // target before the camera starts.
            picUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

            // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
            // a thumbnail in the result Intent.
            capIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);

            startActivityForResult(capIntent, CAMERA);

        }
        catch(ActivityNotFoundException anfe){
            //display an error message
            String errorMessage = "Oops! - your device doesn't support capturing images!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Only the CAMERA code is handled; an empty result array means the request was cancelled, and
     * a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case CAMERA: {
                //If request is cancelled, the result array is empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callCamera();

                }
            }
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, marking just that field.
     * For example, a filled name, a chosen gender and mobile "12345" (length 5) give "should be 10
     * digit" and return false without checking the address, location or zip. Only when every check
     * passes are the errors cleared and true returned.
     */
    public boolean doValidateData(){

        boolean isValidData = false;

        Integer mobileNumberLength = edit_mobile.getText().toString().length();
        Integer zip = edit_zip.getText().toString().length();

        //Check firstName is not empty
        if (edit_name.getText().toString().length() == 0) {
            edit_name.setError("First name is required!");

            isValidData = false;
        }
        else if(radio_gender.getCheckedRadioButtonId() == -1){

            radio_gender_m.setError("Required!");
            radio_gender_f.setError("Required!");
            isValidData = false;
        }
        else if(mobileNumberLength == 0){
            edit_mobile.setError("Contact number is required!");
            isValidData = false;
        }
        else if (mobileNumberLength > 10 || mobileNumberLength < 10){

            edit_mobile.setError("Mobile number should be 10 digit!");
            isValidData = false;
        }
        //Validate phone number format
        else if(!Patterns.PHONE.matcher(edit_mobile.getText()).matches()) {
            edit_mobile.setError("Mobile number invalid!");
            isValidData = false;
        }
        else if(edit_address.getText().toString().length() == 0){

            edit_address.setError("Address is required!");
            isValidData = false;
        }

        //Validate Location
        else if(drop_state.getSelectedItemPosition() <= 0){
            Toast.makeText(this,"State Missing!",
                    Toast.LENGTH_SHORT).show();

            isValidData = false;
        }
        else if(drop_city.getSelectedItemPosition() <= 0){

            Toast.makeText(this,"City Missing!",
                    Toast.LENGTH_SHORT).show();
            isValidData = false;
        }
        else if (zip == 0){

            edit_zip.setError("Zipcode is required!");
            isValidData = false;
        }
        else if (zip > 6 || zip < 6){

            edit_zip.setError("Zip-code should be 6 digit!");
            isValidData = false;
        }
        else if(edit_zip.getText().toString().equals("000000")){
            edit_zip.setError("Zip-code invalid");
            isValidData = false;
        }
        else {
            // State and city problems are shown as toasts, so there is no field error to clear for
            // them.
            edit_name.setError(null);
            radio_gender_m.setError(null);
            radio_gender_f.setError(null);

            edit_mobile.setError(null);
            edit_zip.setError(null);
            edit_address.setError(null);

            isValidData = true;
        }

        return isValidData;
    }

    /**
     * Wraps the file path in a file URI; getOutputMediaFile returns null when the directory can't
     * be made or the type is not MEDIA_TYPE_IMAGE.
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Creates the directory if needed but not the file itself: the name is "IMG" plus the current
     * time in yyyyMMdd_HHmmss form plus ".jpg", and the camera writes the image there.
     */
    private File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(getExternalCacheDir(), IMAGE_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed to create " + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG" + timeStamp + ".jpg");
        } else {
            return null;
        }
        return mediaFile;
    }



    /**
     * JPEG at quality 30 keeps the payload small; Base64.DEFAULT inserts line breaks into the
     * output, and the text is sent as a form field.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage= Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Two steps share this callback: a successful capture leads to a crop of picUri, and the
     * crop's returned bitmap becomes the displayed picture. A cancelled capture does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CAMERA && resultCode == RESULT_OK) {

            performCrop(picUri);

            //handle the image crop
        }
        else if (requestCode == PIC_CROP) {
            // Because the crop asks for return-data, the bitmap comes back in the "data" extra; a
            // cancelled crop or a missing extra leaves the picture and the flag unchanged.
            if (resultCode == RESULT_OK && data != null && data.getParcelableExtra("data") != null) {
                Bitmap thePic = data.getExtras().getParcelable("data");

                isImageUpdated = true;

                profile_icon.setImageBitmap(thePic);

            }
        }
    }

    /**
     * Asks the system crop activity for a square (1:1) cut scaled to 125 by 125 pixels, returned
     * inline so onActivityResult can read it from the result Intent.
     */
    private void performCrop(Uri picUri) {
        try {

            //call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(picUri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", true);
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            //indicate output X and Y
            cropIntent.putExtra("outputX", 125);
            cropIntent.putExtra("outputY", 125);
            //retrieve data on return
            cropIntent.putExtra("return-data", true);
            cropIntent.putExtra("scaleUpIfNeeded", true);

            //start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, PIC_CROP);
        }
        //respond to users whose devices do not support the crop action
        catch(ActivityNotFoundException anfe){
            //display an error message
            String errorMessage = "Oops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Shows a blocking progress dialog, posts a fixed country_id, and on a status of 1 rebuilds
     * the state spinner and preselects the saved state name. An error closes the dialog and toasts
     * Volley's message.
     */
    private void callStateListApi() {

        // Tag for the request queue
        String state_list_service = "call_state_list_api";

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        final String url = "https://app-backend.example/api/web/v1/countries/get-state";

        final JSONConverter jsonConverter = new JSONConverter();

        StringRequest stringReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, response);

                pDialog.dismiss();

                if (response != null) {

                    // Any status other than 1 leaves the spinner with its previous adapter.
                    StateListModel loaded_state = (StateListModel) jsonConverter.jsonToObject(response, StateListModel.class);

                    if (loaded_state.getStatus() == 1) {

                        // The placeholder goes first so spinner position i matches id list index
                        // i. For example, states A (id 7) and B (id 9) give names [Select State,
                        // A, B] and ids [0, 7, 9], so picking B at position 2 sends 9.
                        stateList = new ArrayList<String>();
                        stringStateIdList = new ArrayList<>();
                        stateList.add("Select State");
                        stringStateIdList.add(0);

                        for (int i = 0; i < loaded_state.getStateModel().size(); i++) {
                            stateList.add(loaded_state.getStateModel().get(i).getStateName());
                            stringStateIdList.add(loaded_state.getStateModel().get(i).getId());
                        }

                        drop_state.setAdapter(new StateSpinnerAdapter(ProfileActivity.this, stateList,stringStateIdList));
                        // Selects the entry whose name equals the state label text, which is the
                        // saved state name.
                        drop_state.setSelection(stateList.indexOf(lbl_profile_state.getText().toString()));

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(ProfileActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("country_id", "99");
                return params;
            }
        };

        // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        int socketTime = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringReq.setRetryPolicy(policy);


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringReq, state_list_service);
    }

    /**
     * Same flow as the state list, keyed by the chosen state id sent as a string.
     */
    private void callCityListApi(final String state) {

        // Tag for the request queue
        String city_list_service = "call_city_list_api";

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        final String url = "https://app-backend.example/api/web/v1/countries/get-city";

        final JSONConverter jsonConverter = new JSONConverter();

        StringRequest stringReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, response);

                pDialog.dismiss();

                if (response != null) {

                    CityListModel loaded_city = (CityListModel) jsonConverter.jsonToObject(response, CityListModel.class);

                    if (loaded_city.getStatus() == 1) {

                        cityList = new ArrayList<String>();
                        stringCityIdList = new ArrayList<>();
                        cityList.add("Select City");
                        stringCityIdList.add(0);

                        for (int i = 0; i < loaded_city.getCityModel().size(); i++) {
                            cityList.add(loaded_city.getCityModel().get(i).getCityName());
                            stringCityIdList.add(loaded_city.getCityModel().get(i).getId());
                        }

                        drop_city.setAdapter(new StateSpinnerAdapter(ProfileActivity.this, cityList,stringCityIdList));
                        // Preselects the saved city name, which fires the city listener and sets
                        // cityIdFinal.
                        drop_city.setSelection(cityList.indexOf(lbl_profile_city.getText().toString()));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(ProfileActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("state_id", state);
                return params;
            }
        };

        int socketTime = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringReq.setRetryPolicy(policy);


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringReq, city_list_service);
    }

    /**
     * Posts all edited fields together with the stored user_id; on a status of 1 it writes the
     * values back to preferences and moves to the Dashboard, otherwise it stays in edit mode and
     * shows the server message.
     */
    private void callUpdateProfileApi(final String imageData,final String name, final String gender,final String mobile, final String address, final Integer state, final Integer city, final String zip) {

        // Tag for the request queue
        String profile_update_service = "call_update_profile_api";

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        final String url = "https://app-backend.example/api/web/v1/customer/update-profile";

        final JSONConverter jsonConverter = new JSONConverter();

        StringRequest stringReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, response);

                pDialog.dismiss();

                if (response != null) {

                    StatusResponseModel status_response = (StatusResponseModel) jsonConverter.jsonToObject(response, StatusResponseModel.class);

                    if (status_response.getStatus() == 1) {

                        // The saved state and city labels use the selected items' text as the
                        // adapter returns it, so the next visit can match them against the fetched
                        // lists.
                        String stateText = drop_state.getSelectedItem().toString();
                        String cityText = drop_city.getSelectedItem().toString();

                        Constant.savePreferenceString("user_name", name ,getApplicationContext());
                        Constant.savePreferenceString("user_gender", gender ,getApplicationContext());
                        Constant.savePreferenceString("user_mobile", mobile ,getApplicationContext());
                        Constant.savePreferenceString("user_address", address ,getApplicationContext());
                        Constant.savePreferenceString("user_zip", zip ,getApplicationContext());

                        Constant.savePreferenceInteger("user_state_id", state ,getApplicationContext());
                        Constant.savePreferenceString("user_state", stateText ,getApplicationContext());

                        Constant.savePreferenceInteger("user_city_id", city ,getApplicationContext());
                        Constant.savePreferenceString("user_city", cityText,getApplicationContext());

                        //Save Image

                        String updatedProfilePic = "";

                        // The message may carry the new profile image name after a comma
                        String msg = status_response.getMessage();
                        // The message is split on commas: part 0 is shown in the toast and part 1,
                        // when present, is taken as the new picture name. For example, "Profile
                        // updated,abc.jpg" shows "MSG: Profile updated" and stores "abc.jpg".
                        String[] splited = msg.split(",");
                        if (splited.length>1){

                            updatedProfilePic = splited[1];
                        }

                        //If Image Updated
                        if (isImageUpdated) {
                            Constant.savePreferenceString("user_profile", updatedProfilePic, getApplicationContext());
                        }

                        // Partly restores view mode before starting the Dashboard;
                        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
                        // Dashboard in the task, including this one.
                        lbl_mobile.setVisibility(View.VISIBLE);
                        lbl_name.setVisibility(View.VISIBLE);
                        lbl_name.setText(name);

                        actionEdit.setVisibility(View.VISIBLE);
                        edit_name.setVisibility(View.GONE);
                        edit_mobile.setVisibility(View.GONE);

                        actionSave.setVisibility(View.GONE);
                        edit_profile_pic.setVisibility(View.GONE);

                        Intent intent = new Intent(ProfileActivity.this,Dashboard.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);

                        Toast.makeText(ProfileActivity.this, "MSG: " + splited[0],
                                Toast.LENGTH_SHORT).show();

                    } else {

                        // On failure the form stays in edit mode so the user can correct and save
                        // again.
                        isProfileUpdated = false;
                        Toast.makeText(ProfileActivity.this, "MSG: " + status_response.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(ProfileActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the body, so user_id is read from
                // preferences at that point.
                params.put("userId", String.valueOf(Constant.loadSavedPreferenceInteger("user_id", ProfileActivity.this)));
                params.put("userName", name);
                params.put("profileImage", imageData);
                params.put("userGender", gender);
                params.put("userMobile", mobile);
                params.put("userAddress", address);
                // The state and city ids are sent as decimal strings.
                params.put("userState", state.toString());
                params.put("userCity", city.toString());
                params.put("userZip", zip);
                return params;
            }
        };

        int socketTime = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringReq.setRetryPolicy(policy);


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringReq, profile_update_service);
    }
}

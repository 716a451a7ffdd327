/*
 * Runs a three-step vehicle service booking screen: a vehicle card, a service card (with optional
 * lubricant and pickup) and a billing card, switched by fade animations and the save and back
 * buttons. Volley responses fill parallel name, id and price lists, each with a placeholder at
 * index 0, so spinner position i indexes every list. Each save step validates its card and writes
 * the choices into shared preferences through Constant, and the billing card and final booking
 * request read them back. A background thread ticks a clock label, and onDestroy stops it and
 * cancels the queued request tags.
 */
package in.quamerex.apps.themistri.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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
import in.quamerex.apps.themistri.model.BookingResponseModel;
import in.quamerex.apps.themistri.model.LubricantListModel;
import in.quamerex.apps.themistri.model.ManufactureListModel;
import in.quamerex.apps.themistri.model.ServiceCenterListModel;
import in.quamerex.apps.themistri.model.ServiceListModel;
import in.quamerex.apps.themistri.model.VehicleListModel;
import in.quamerex.apps.themistri.utils.Constant;
import in.quamerex.apps.themistri.utils.JSONConverter;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements View.OnClickListener so that one onClick switch serves the date and time fields,
 * their change icons and all five step buttons. The Animation.AnimationListener callbacks only
 * show toasts, while the card transitions use Animator listeners on view animations instead.
 */
public class BookingActivity extends AppCompatActivity implements Animation.AnimationListener, View.OnClickListener {

    /**
     * Log tag. Each API response body is logged under it before being parsed.
     */
    private String TAG = BookingActivity.class.getSimpleName();

    /**
     * The five step buttons. Each step hides some of them and shows others, so only the buttons
     * for the visible card can be tapped.
     */
    Button actionSaveVehicle,actionSaveService,actionFinalBook,actionBackToVehicle,actionBackToService;
    TextView booking_profile_name,booking_profile_mobile,booking_profile_email,booking_current_date,bookingServicePrice,bookingLubricantPrice,bookingPickupCost,bookingTotalCost;
    EditText vehicle_number,bookingAddress,bookingState,bookingCity,bookingZip;
    Spinner dropdownVehicle, dropdownLubricant, dropdownService, dropdownServicecenter, dropdownManufacture;
    List<String> manufactureList, vehicleList, serviceList, lubricantList, serviceCenterList;
    /**
     * Ids picked on the vehicle step. serverVehicleId is compared with the saved model id to
     * decide whether the service list must be fetched again.
     */
    Integer serverVehicleId, serverManufactureId;
    /**
     * Clock updater started in initilizeComponents. It is null if the profile check in onCreate
     * failed, which is why onDestroy tests it before interrupting.
     */
    Thread clockThread;
    CheckBox lubricant_confirmBox,pickup_confirmBox;
    CardView vehicleCardLayout,serviceCardLayout,locationCardLayout,billingCardlayout;
    LinearLayout pickupExpandLayout;
    /**
     * The four pickup and drop fields are only looked up when the pickup box is first checked, so
     * they stay null until then. Every read of them below is guarded by
     * pickup_confirmBox.isChecked().
     */
    EditText pickupDate, pickupTime, dropDate, dropTime, serviceDate, serviceTime;
    ImageView pickupDateChange,pickupTimeChange,dropDateChange,dropTimeChange,serviceDateChange,serviceTimeChange;
    /**
     * Shared by every date picker. onDateSet writes the chosen day into it, so the next picker
     * opens at the last picked date rather than today.
     */
    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

    RelativeLayout booking_layout;

    /**
     * Id lists that run parallel to the name lists shown in the spinners. Index 0 always holds id
     * 0 for the placeholder, so a spinner position maps straight to an id.
     */
    private ArrayList<Integer> stringManufactureIdList, stringVehicleIdList, stringServiceIdList, stringServiceCenterIdList, stringLubricantIdList;

    /**
     * Prices that run parallel to the service and lubricant lists. Index 0 holds 0.0 for the
     * placeholder, so the position of a validated selection is at least 1 and picks a real price.
     */
    private ArrayList<Double> stringServicePriceList, stringLubricantPriceList;

    /**
     * Placeholder put at index 0 of every dropdown list. Validation rejects position 0, so the
     * user must pick a real entry.
     */
    public static final String DEFAULT_EMPTY_STRING = "select..";


    /**
     * Tell chooseDate and chooseTime which of the six date and time fields a picker result goes
     * to. They are stored in userDateChoice or userTimeChoice until the listener runs.
     */
    public static final int FLAG_SERVICE_DATE = 0;
    public static final int FLAG_SERVICE_TIME = 1;
    public static final int FLAG_PICKUP_DATE = 2;
    public static final int FLAG_PICKUP_TIME = 3;
    public static final int FLAG_DROP_DATE = 4;
    public static final int FLAG_DROP_TIME = 5;

    /**
     * Flat pickup charge. When the pickup box is checked it is added to the total and saved as the
     * pickup price string "200.0".
     */
    private Double PICKUP_CHARGES = 200d;

    /**
     * Remembers the target field between opening a picker and its callback. Only one date picker
     * and one time picker result are routed at a time.
     */
    private int userDateChoice;
    private int userTimeChoice;

    /**
     * Category sent as category_id to the model, service and lubricant requests. onCreate replaces
     * the default "0" with the intent extra.
     */
    String categoryId = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.booking_title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The caller must pass the "serviceCategoryId" extra. getExtras() returns null without any
        // extras, and the next line would then fail.
        Bundle bundle = getIntent().getExtras();
        categoryId = bundle.getString("serviceCategoryId");

        // A saved mobile number that does not match Patterns.PHONE counts as an incomplete
        // profile. The screen is then never initialised, and the dialog's OK button opens
        // ProfileActivity and finishes this activity.
        boolean validPhone = Patterns.PHONE.matcher(Constant.loadSavedPreferenceString("user_mobile", this)).matches();
        if(!validPhone){
            showProfileDialog(this, R.string.incomplete_profile_alert);
        } else {
            initilizeComponents();
        }

    }

    @Override
    protected void onDestroy() {
        // The clock thread exits its loop on interrupt. The six tags below are the same strings
        // the call...Api methods use when queuing their requests, so requests still in flight
        // cannot call back into this finished screen.
        if(clockThread!=null)
            clockThread.interrupt();
        AppController.getInstance().cancelPendingRequests("call_manufacture_list_api");
        AppController.getInstance().cancelPendingRequests("call_model_list_api");
        AppController.getInstance().cancelPendingRequests("call_service_list_api");
        AppController.getInstance().cancelPendingRequests("call_service_center_list_api");
        AppController.getInstance().cancelPendingRequests("call_lubricant_list_api");
        AppController.getInstance().cancelPendingRequests("call_service_booking_api");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation just finishes the screen. The method returns true for every item,
        // including ones it does not handle.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:

                break;
        }
        return true;
    }

    /**
     * Binds all views, starts the clock and wires the listeners. Dropdowns whose lists already
     * hold a real entry (size of at least 2, because of the placeholder) get an adapter straight
     * away. Otherwise the matching list request is sent.
     */
    private void  initilizeComponents() {

        booking_layout = (RelativeLayout) findViewById(R.id.booking_layout);
        vehicleCardLayout = (CardView) findViewById(R.id.booking_vehicle_card);
        serviceCardLayout = (CardView) findViewById(R.id.booking_service_card);
        locationCardLayout = (CardView) findViewById(R.id.booking_location_card);
        billingCardlayout = (CardView) findViewById(R.id.booking_billing_card);

        booking_current_date = (TextView) findViewById(R.id.booking_current_date);
        // Refreshes the displayed clock once per second
        clockThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Built on each tick with non-lenient parsing and the device's
                                // default time zone. Output looks like "05 Mar 2024 03:07:09",
                                // with a 12-hour hour field and no AM/PM marker.
                                DateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy hh:mm:ss");
                                dateFormatter.setLenient(false);
                                Date today = new Date();
                                String s = dateFormatter.format(today);

                                booking_current_date.setText(s);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        clockThread.start();
        booking_profile_name = (TextView) findViewById(R.id.booking_profile_username);
        booking_profile_email = (TextView) findViewById(R.id.booking_profile_email);
        booking_profile_mobile = (TextView) findViewById(R.id.booking_profile_mobile);

        // Shows the profile name, mobile and email as saved in preferences. The mobile already
        // passed the phone check in onCreate.
        booking_profile_name.setText(Constant.loadSavedPreferenceString("user_name", this));
        booking_profile_mobile.setText(Constant.loadSavedPreferenceString("user_mobile", this));
        booking_profile_email.setText(Constant.loadSavedPreferenceString("user_email", this));

        vehicle_number = (EditText) findViewById(R.id.booking_vehicle_number);

        // The null checks let these lists survive a repeat call. A list of size 0 or 1 has no real
        // entry, so the manufacturers are requested again.
        if(manufactureList==null)
            manufactureList = new ArrayList<>();
        if(stringManufactureIdList==null)
            stringManufactureIdList = new ArrayList<>();
        dropdownManufacture = (Spinner) findViewById(R.id.booking_vehicle_brand);
        if(manufactureList.size()<2)
            callManufactureListApi();
        else
            dropdownManufacture.setAdapter(new StateSpinnerAdapter(BookingActivity.this,manufactureList,stringManufactureIdList));

        // Every selection, including the placeholder whose id is 0, sends a model request for that
        // brand id. Changing the brand therefore always replaces the model dropdown.
        dropdownManufacture.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                callModelListApi(stringManufactureIdList.get(i).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        if(vehicleList==null)
            vehicleList = new ArrayList<>();
        if(stringVehicleIdList==null)
            stringVehicleIdList = new ArrayList<>();
        dropdownVehicle = (Spinner) findViewById(R.id.booking_vehicle_model);
        // Models are normally loaded by the brand selection listener. This only restores an
        // adapter when a list with real entries already exists.
        if(vehicleList.size()>=2) {
            dropdownVehicle.setAdapter(new StateSpinnerAdapter(BookingActivity.this, vehicleList, stringVehicleIdList));
        }

        bookingAddress = (EditText) findViewById(R.id.booking_location_address);
        bookingState = (EditText) findViewById(R.id.booking_location_edit_state);
        bookingCity = (EditText) findViewById(R.id.booking_location_edit_city);
        bookingZip = (EditText) findViewById(R.id.booking_location_zipcode);

        lubricant_confirmBox = (CheckBox) findViewById(R.id.booking_service_add_lubricant);
        pickup_confirmBox = (CheckBox) findViewById(R.id.pickup_choice);

        pickupExpandLayout = (LinearLayout) findViewById(R.id.booking_service_pickup_exp_layout);

        dropdownService = (Spinner) findViewById(R.id.booking_service_select);
        dropdownServicecenter = (Spinner) findViewById(R.id.booking_service_scenter);
        dropdownLubricant = (Spinner) findViewById(R.id.booking_service_oil);

        serviceDate = (EditText) findViewById(R.id.booking_service_date);
        serviceTime = (EditText) findViewById(R.id.booking_service_time);
        serviceDateChange = (ImageView) findViewById(R.id.change_bdate);
        serviceTimeChange = (ImageView) findViewById(R.id.change_btime);
        serviceDate.setOnClickListener(this);
        serviceTime.setOnClickListener(this);
        serviceDateChange.setOnClickListener(this);
        serviceTimeChange.setOnClickListener(this);

        // Acts only on a real change of visibility. Checking shows the lubricant spinner and loads
        // or reuses the lubricant list. Unchecking only hides the spinner and keeps the list and
        // selection, which the save step ignores while the box is unchecked.
        lubricant_confirmBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    if(dropdownLubricant.getVisibility()==View.GONE){
                        dropdownLubricant.setVisibility(View.VISIBLE);
                        if(lubricantList==null)
                            lubricantList = new ArrayList<>();
                        if(stringLubricantIdList==null)
                            stringLubricantIdList = new ArrayList<>();
                        if(lubricantList.size()<2)
                            callLubricantListApi();
                        else
                            dropdownLubricant.setAdapter(new StateSpinnerAdapter(BookingActivity.this, lubricantList, stringLubricantIdList));
                    }
                } else {
                    if(dropdownLubricant.getVisibility()==View.VISIBLE){dropdownLubricant.setVisibility(View.GONE);}
                }
            }
        });

        // Checking shows the informational dialog (its message id makes OK only close it) and
        // expands the pickup rows. It binds the pickup and drop fields here, fades in the location
        // card and prefills the address fields from the saved profile. Unchecking collapses the
        // rows and hides the location card when its animation ends.
        pickup_confirmBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    showProfileDialog(BookingActivity.this, R.string.incomplete_profile_description);
                    pickupExpandLayout.setVisibility(View.VISIBLE);
                    pickupDate = (EditText) findViewById(R.id.booking_service_pickup_date);
                    pickupTime = (EditText) findViewById(R.id.booking_service_pickup_time);
                    dropDate = (EditText) findViewById(R.id.booking_service_drop_date);
                    dropTime = (EditText) findViewById(R.id.booking_service_drop_time);

                    pickupDateChange = (ImageView) findViewById(R.id.change_pdate);
                    pickupTimeChange = (ImageView) findViewById(R.id.change_ptime);
                    dropDateChange = (ImageView) findViewById(R.id.change_ddate);
                    dropTimeChange = (ImageView) findViewById(R.id.change_dtime);

                    pickupDate.setOnClickListener(BookingActivity.this);
                    pickupTime.setOnClickListener(BookingActivity.this);
                    dropDate.setOnClickListener(BookingActivity.this);
                    dropTime.setOnClickListener(BookingActivity.this);

                    pickupDateChange.setOnClickListener(BookingActivity.this);
                    pickupTimeChange.setOnClickListener(BookingActivity.this);
                    dropDateChange.setOnClickListener(BookingActivity.this);
                    dropTimeChange.setOnClickListener(BookingActivity.this);

                    // Visibility is set only in onAnimationEnd. So the card appears after the 700
                    // ms fade, and if it was already at alpha 1 it simply appears once the run
                    // ends.
                    locationCardLayout.animate().setDuration(700).alpha(1f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            locationCardLayout.setVisibility(View.VISIBLE);
                        }
                    });

                    // Prefilled from the saved profile address. These edit fields are read
                    // directly, not through preferences, when the booking request is built.
                    bookingAddress.setText(Constant.loadSavedPreferenceString("user_address",getApplicationContext()));
                    bookingState.setText(Constant.loadSavedPreferenceString("user_state",getApplicationContext()));
                    bookingCity.setText(Constant.loadSavedPreferenceString("user_city",getApplicationContext()));
                    bookingZip.setText(Constant.loadSavedPreferenceString("user_zip",getApplicationContext()));
                } else {
                    pickupExpandLayout.setVisibility(View.GONE);
                    locationCardLayout.animate().setDuration(700).alpha(1f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            locationCardLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        actionSaveVehicle = (Button) findViewById(R.id.booking_btn_save_vehicle);
        actionSaveService = (Button) findViewById(R.id.booking_btn_save_service);
        actionFinalBook = (Button) findViewById(R.id.booking_btn_save_final);
        actionBackToVehicle = (Button) findViewById(R.id.booking_btn_back_to_vehicle);
        actionBackToService = (Button) findViewById(R.id.booking_btn_back_to_service);

        actionSaveVehicle.setOnClickListener(this);
        actionSaveService.setOnClickListener(this);
        actionFinalBook.setOnClickListener(this);
        actionBackToVehicle.setOnClickListener(this);
        actionBackToService.setOnClickListener(this);

    }

    /**
     * Shows a non-cancelable dialog with the given message. The message id decides what OK does:
     * incomplete_profile_description only closes it. Any other id opens ProfileActivity, closes
     * the dialog and finishes this screen, so the booking cannot go on until the profile is
     * edited.
     */
    public void showProfileDialog(Context ctx, final Integer msgId){
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_incomplete_profile);
        TextView dialogMsg = (TextView) dialog.findViewById(R.id.textviewtwo);
        dialogMsg.setText(getResources().getString(msgId));
        Button dialogBtn_okay = (Button) dialog.findViewById(R.id.dialog_btn_ok);
        dialogBtn_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // msgId is an Integer and is unboxed here, so the comparison is by value against
                // the resource id.
                if(msgId==R.string.incomplete_profile_description){
                    dialog.cancel();
                } else {
                    Intent completeProfile = new Intent(BookingActivity.this, ProfileActivity.class);
                    startActivity(completeProfile);
                    dialog.cancel();
                    finish();
                }
            }
        });

        dialog.show();
        // The window width is set after show() so that the dialog fills the screen width and wraps
        // its height.
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        // Each text field and its change icon share a case, so tapping either opens the same
        // picker. The step buttons move the flow forward or back between the cards.
        switch (view.getId()){

            case R.id.booking_service_date:
            case R.id.change_bdate:
                chooseDate(FLAG_SERVICE_DATE);
                break;
            case R.id.booking_service_time:
            case R.id.change_btime:
                chooseTime(FLAG_SERVICE_TIME);
                break;
            case R.id.booking_service_pickup_date:
            case R.id.change_pdate:
                chooseDate(FLAG_PICKUP_DATE);
                break;
            case R.id.booking_service_pickup_time:
            case R.id.change_ptime:
                chooseTime(FLAG_PICKUP_TIME);
                break;
            case R.id.booking_service_drop_date:
            case R.id.change_ddate:
                chooseDate(FLAG_DROP_DATE);
                break;
            case R.id.booking_service_drop_time:
            case R.id.change_dtime:
                chooseTime(FLAG_DROP_TIME);
                break;

            case R.id.booking_btn_save_vehicle:
                // Validation runs before the network check, so its toasts appear even offline. But
                // nothing is saved or fetched unless both pass.
                boolean status = doValidateVehicleData();
                if (Constant.checkNetworkStatus(this)) {
                    if (status) {
                        Toast.makeText(this,"Saved vehicle",Toast.LENGTH_SHORT).show();
                        // Positions come from the spinners and index the parallel id lists.
                        // Validation guarantees both positions are at least 1, so real ids are
                        // read.
                        serverManufactureId = stringManufactureIdList.get(dropdownManufacture.getSelectedItemPosition());
                        serverVehicleId = stringVehicleIdList.get(dropdownVehicle.getSelectedItemPosition());
                        String vehicleNumber = vehicle_number.getText().toString();

                        String manufactureName = dropdownManufacture.getSelectedItem().toString();
                        String modelName = dropdownVehicle.getSelectedItem().toString();

                        Constant.savePreferenceInteger("booking_brand_id", serverManufactureId, getApplicationContext());
                        Constant.savePreferenceString("booking_brand", manufactureName, getApplicationContext());
                        // Compares the new model id with the one saved on a previous save. If it
                        // changed, serviceList is dropped so the check below fetches services for
                        // the new model, instead of reusing the old model's list. Integer.equals
                        // compares by value.
                        if(!serverVehicleId.equals(Constant.loadSavedPreferenceInteger("booking_model_id", getApplicationContext())))
                            serviceList = null;
                        Constant.savePreferenceInteger("booking_model_id", serverVehicleId, getApplicationContext());
                        Constant.savePreferenceString("booking_model", modelName, getApplicationContext());
                        Constant.savePreferenceString("booking_vehicle", vehicleNumber, getApplicationContext());


                        // The vehicle card fades out over 700 ms while the service card fades in
                        // over 500 ms, started from the first animation's start. Visibility
                        // changes wait for each fade to end, and the location card comes back with
                        // the service card only if pickup is checked.
                        vehicleCardLayout.animate().setDuration(700).alpha(0f).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                vehicleCardLayout.setVisibility(View.GONE);
                            }
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                serviceCardLayout.animate().setDuration(500).alpha(1f).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        serviceCardLayout.setVisibility(View.VISIBLE);
                                        if(pickup_confirmBox.isChecked())
                                            locationCardLayout.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });

                        actionSaveVehicle.setVisibility(View.GONE);
                        actionBackToVehicle.setVisibility(View.VISIBLE);
                        actionSaveService.setVisibility(View.VISIBLE);
                        // Services depend on the saved model id and are fetched when the list has
                        // no real entry. Service centers depend only on the saved profile state
                        // and city, so a loaded list is reused.
                        if(serviceList==null)
                            serviceList = new ArrayList<>();
                        if(stringServiceIdList==null)
                            stringServiceIdList = new ArrayList<>();
                        if(serviceList.size()<2)
                            callServiceListApi();
                        else {
                            dropdownService.setAdapter(new StateSpinnerAdapter(this, serviceList, stringServiceIdList));
                        }

                        if(serviceCenterList==null)
                            serviceCenterList = new ArrayList<>();
                        if(stringServiceCenterIdList==null)
                            stringServiceCenterIdList = new ArrayList<>();
                        if(serviceCenterList.size()<2)
                            callServiceCenterListApi();
                        else
                            dropdownServicecenter.setAdapter(new StateSpinnerAdapter(this,serviceCenterList,stringServiceCenterIdList));

                    } else {
                        // Validation already showed a specific message. This snackbar adds a
                        // general hint, and its action has no click handler.
                        Snackbar.make(booking_layout, "Please check the missing/incomplete data!", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }

                } else {
                    Constant.showNetworkDialog(this);
                }

                break;
            case R.id.booking_btn_back_to_vehicle:

                // Returns from the service card to the vehicle card by reversing the animations.
                // The service card and location card are hidden when the service fade ends. The
                // service card's choices stay in their widgets.
                actionSaveService.setVisibility(View.GONE);
                actionBackToVehicle.setVisibility(View.GONE);

                vehicleCardLayout.animate().setDuration(700).alpha(1f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        vehicleCardLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        serviceCardLayout.animate().setDuration(500).alpha(0f).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                serviceCardLayout.setVisibility(View.GONE);
                                locationCardLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                });

                actionSaveVehicle.setVisibility(View.VISIBLE);
                break;
            case R.id.booking_btn_save_service:

                // Same order as the vehicle step: validation messages show first, then the network
                // check.
                boolean statusService = doValidateServiceData();
                if (Constant.checkNetworkStatus(this)) {
                    if (statusService) {
                        Toast.makeText(this,"Saved Service",Toast.LENGTH_SHORT).show();

                        // Defaults used when the options are off: an empty lubricant name and id,
                        // price "0.00", empty pickup and drop fields and pickup cost "0.00". So
                        // every preference key below is rewritten on each save, clearing values
                        // left from an earlier save with the options on.
                        String serviceName = dropdownService.getSelectedItem().toString();
                        String serviceCenterName = dropdownServicecenter.getSelectedItem().toString();
                        String serviceLubricantName = "";
                        String lubricantPrice = "0.00";
                        String lubricantId = "";

                        String preferredServiceDate = serviceDate.getText().toString();
                        String preferredServiceTime = serviceTime.getText().toString();
                        String userPickupDate = "";
                        String userPickupTime = "";
                        String userDropDate = "";
                        String userDropTime = "";

                        String pickupCost = "0.00";

                        // Total = service price, plus the lubricant price if checked, plus
                        // PICKUP_CHARGES if pickup is checked. Example: 1500.0 + 350.0 + 200.0 =
                        // 2050.0, saved as the string "2050.0".
                        Double totalPrice = 0.0d;
                        totalPrice = totalPrice + stringServicePriceList.get(dropdownService.getSelectedItemPosition());
                        // Reset to 0 first and set to 1 only inside the pickup branch. Unchecking
                        // pickup after an earlier save thus sends isPickup 0.
                        Constant.savePreferenceInteger("booking_pickup_active",0,getApplicationContext());
                        if(lubricant_confirmBox.isChecked()) {
                            totalPrice = totalPrice + stringLubricantPriceList.get(dropdownLubricant.getSelectedItemPosition());
                            serviceLubricantName= dropdownLubricant.getSelectedItem().toString();
                            lubricantPrice = stringLubricantPriceList.get(dropdownLubricant.getSelectedItemPosition()).toString();
                            lubricantId = stringLubricantIdList.get(dropdownLubricant.getSelectedItemPosition()).toString();
                        }
                        // The pickup fields are non-null here because checking the box bound them,
                        // and validation has ensured they are not empty.
                        if(pickup_confirmBox.isChecked()) {
                            pickupCost = PICKUP_CHARGES+"";
                            totalPrice = totalPrice + PICKUP_CHARGES;
                            userPickupDate = pickupDate.getText().toString();
                            userPickupTime = pickupTime.getText().toString();
                            userDropDate = dropDate.getText().toString();
                            userDropTime = dropTime.getText().toString();
                            Constant.savePreferenceInteger("booking_pickup_active",1,getApplicationContext());
                        }

                        // Everything the billing card and the booking request need is written to
                        // preferences. Ids and prices are stored as strings produced by Integer
                        // and Double toString.
                        Constant.savePreferenceString("booking_service_title",serviceName,getApplicationContext());
                        Constant.savePreferenceString("booking_service_id", stringServiceIdList.get(dropdownService.getSelectedItemPosition()).toString(),getApplicationContext());
                        Constant.savePreferenceString("booking_service_price",stringServicePriceList.get(dropdownService.getSelectedItemPosition()).toString(),getApplicationContext());
                        Constant.savePreferenceString("booking_service_center_title",serviceCenterName,getApplicationContext());
                        Constant.savePreferenceString("booking_service_center_id", stringServiceCenterIdList.get(dropdownServicecenter.getSelectedItemPosition()).toString(), getApplicationContext());
                        Constant.savePreferenceString("booking_oil_title",serviceLubricantName,getApplicationContext());
                        Constant.savePreferenceString("booking_oil_id",lubricantId,getApplicationContext());
                        Constant.savePreferenceString("booking_oil_price",lubricantPrice,getApplicationContext());

                        Constant.savePreferenceString("booking_service_date",preferredServiceDate,getApplicationContext());
                        Constant.savePreferenceString("booking_service_time",preferredServiceTime,getApplicationContext());

                        Constant.savePreferenceString("booking_pickup_date",userPickupDate,getApplicationContext());
                        Constant.savePreferenceString("booking_pickup_time",userPickupTime,getApplicationContext());
                        Constant.savePreferenceString("booking_drop_date",userDropDate,getApplicationContext());
                        Constant.savePreferenceString("booking_drop_time",userDropTime,getApplicationContext());

                        Constant.savePreferenceString("booking_pickup_price", pickupCost, getApplicationContext());

                        Constant.savePreferenceString("booking_total_price", totalPrice+"", getApplicationContext());

                        // Hides the service and location cards, then shows the billing card. Its
                        // price rows are filled when the billing fade ends by reading the saved
                        // strings back, so they match exactly what the booking request will send.
                        serviceCardLayout.animate().setDuration(700).alpha(0f).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                serviceCardLayout.setVisibility(View.GONE);
                                locationCardLayout.setVisibility(View.GONE);
                            }
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                billingCardlayout.animate().setDuration(500).alpha(1f).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        billingCardlayout.setVisibility(View.VISIBLE);

                                        TextView bookingServiceLabel = (TextView) findViewById(R.id.booking_service_total_price_label);
                                        bookingServicePrice = (TextView) findViewById(R.id.booking_service_total_price);
                                        bookingLubricantPrice = (TextView) findViewById(R.id.booking_lubricant_total_price);
                                        bookingPickupCost = (TextView) findViewById(R.id.booking_pickup_total_price);
                                        bookingTotalCost = (TextView) findViewById(R.id.booking_billing_total);

                                        // Currency formatting for the en-IN locale. Each saved
                                        // price string is parsed back to a double first.
                                        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

                                        bookingServiceLabel.setText(Constant.loadSavedPreferenceString("booking_service_title",getApplicationContext()));

                                        bookingServicePrice.setText(format.format(Double.parseDouble(Constant.loadSavedPreferenceString("booking_service_price",getApplicationContext()))));
                                        // The lubricant and pickup rows are shown or hidden on
                                        // each pass, so they follow the current checkbox states
                                        // and not the state of an earlier billing view.
                                        if(lubricant_confirmBox.isChecked()){
                                            LinearLayout bookingLubricantLayout = (LinearLayout) findViewById(R.id.booking_billing_lubricant_layout);
                                            TextView bookingLubricantLabel = (TextView) findViewById(R.id.booking_lubricant_total_price_label);
                                            bookingLubricantLayout.setVisibility(View.VISIBLE);
                                            bookingLubricantLabel.setText(Constant.loadSavedPreferenceString("booking_oil_title",getApplicationContext()));
                                            bookingLubricantPrice.setText(format.format(Double.parseDouble(Constant.loadSavedPreferenceString("booking_oil_price",getApplicationContext()))));
                                        } else findViewById(R.id.booking_billing_lubricant_layout).setVisibility(View.GONE);
                                        if(pickup_confirmBox.isChecked()){
                                            LinearLayout bookingPickupLayout = (LinearLayout) findViewById(R.id.booking_billing_pickup_layout);
                                            bookingPickupLayout.setVisibility(View.VISIBLE);
                                            bookingPickupCost.setText(format.format(Double.parseDouble(Constant.loadSavedPreferenceString("booking_pickup_price",getApplicationContext()))));
                                        } else findViewById(R.id.booking_billing_pickup_layout).setVisibility(View.GONE);
                                        bookingTotalCost.setText(format.format(Double.parseDouble(Constant.loadSavedPreferenceString("booking_total_price",getApplicationContext()))));
                                    }
                                });
                            }
                        });

                        // On the billing card only Back and the final Book button are shown.
                        actionBackToVehicle.setVisibility(View.GONE);
                        actionSaveService.setVisibility(View.GONE);
                        actionBackToService.setVisibility(View.VISIBLE);
                        actionFinalBook.setVisibility(View.VISIBLE);

                    } else {
                        Snackbar.make(booking_layout, "Please check the missing/incomplete data!", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }

                } else {
                    Constant.showNetworkDialog(this);
                }

                break;
            case R.id.booking_btn_back_to_service:
                // Returns from billing to the service card and shows the location card again if
                // pickup is checked. The saved preferences stay until the service step is saved
                // again.
                actionFinalBook.setVisibility(View.GONE);
                actionBackToService.setVisibility(View.GONE);

                serviceCardLayout.animate().setDuration(700).alpha(1f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        serviceCardLayout.setVisibility(View.VISIBLE);
                        if(pickup_confirmBox.isChecked())
                            locationCardLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        billingCardlayout.animate().setDuration(500).alpha(0f).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                billingCardlayout.setVisibility(View.GONE);
                            }
                        });
                    }
                });

                actionSaveService.setVisibility(View.VISIBLE);
                actionBackToVehicle.setVisibility(View.VISIBLE);
                break;
            case R.id.booking_btn_save_final:
                // Sends the booking built from saved preferences and the location fields. This
                // button is shown only after a successful service save.
                callServiceBookingApi();
                break;
        }
    }

    /**
     * Records which date field the picker fills, then opens it. Flags other than the three date
     * flags do nothing.
     */
    public void chooseDate(int flag){
        switch (flag){
            case FLAG_SERVICE_DATE:
                userDateChoice = FLAG_SERVICE_DATE;
                showDatePicker();
                break;
            case FLAG_PICKUP_DATE:
                userDateChoice = FLAG_PICKUP_DATE;
                showDatePicker();
                break;
            case FLAG_DROP_DATE:
                userDateChoice = FLAG_DROP_DATE;
                showDatePicker();
                break;
        }
    }

    /**
     * Records which time field the picker fills, then opens it. Flags other than the three time
     * flags do nothing.
     */
    public void chooseTime(int flag){
        switch (flag){
            case FLAG_SERVICE_TIME:
                userTimeChoice = FLAG_SERVICE_TIME;
                showTimePicker();
                break;
            case FLAG_PICKUP_TIME:
                userTimeChoice = FLAG_PICKUP_TIME;
                showTimePicker();
                break;
            case FLAG_DROP_TIME:
                userTimeChoice = FLAG_DROP_TIME;
                showTimePicker();
                break;
        }
    }

    public void showDatePicker(){
        DatePickerDialog dialog= new DatePickerDialog(this,datePickerListener ,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum date is now minus one second, so the current day stays selectable and
        // earlier days are blocked.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    public void showTimePicker(){
        // Always opens at 11:12 in 12-hour mode. The choice is turned into text only in the
        // listener.
        TimePickerDialog dialog= new TimePickerDialog(this,timePickerListner,11,12,false);
        dialog.show();
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // Shows the picked date in the field chosen by userDateChoice
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Writes the picked day into the shared calendar and formats it as, for example, "Mar
            // 05, 2024" in US locale. The text goes to the field chosen by userDateChoice. The
            // month from the picker is zero-based, as Calendar.MONTH expects.
            String myFormat = "MMM dd, yyyy";
            SimpleDateFormat sdformat = new SimpleDateFormat(myFormat, Locale.US);
            calendar.set(Calendar.YEAR, selectedYear); calendar.set(Calendar.MONTH, selectedMonth); calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
            if(userDateChoice==FLAG_SERVICE_DATE)
                serviceDate.setText(sdformat.format(calendar.getTime()));
            else if(userDateChoice==FLAG_PICKUP_DATE)
                pickupDate.setText(sdformat.format(calendar.getTime()));
            else if(userDateChoice==FLAG_DROP_DATE)
                dropDate.setText(sdformat.format(calendar.getTime()));
        }
    };

    private TimePickerDialog.OnTimeSetListener timePickerListner = new TimePickerDialog.OnTimeSetListener() {
        // Shows the picked time in the field chosen by userTimeChoice
        @Override
        public void onTimeSet(TimePicker time, int hour, int min) {
            // Converts the 24-hour result to a zero-padded 12-hour text. Hour 0 becomes "12 AM",
            // hour 12 stays "12 PM" and hour 13 becomes "01 PM". For example, 13:05 turns into
            // "01:05 PM".
            String median;
            if (hour < 12) {
                median = "AM";
            } else {
                median = "PM";
            }
            if (hour > 12) {
                hour -= 12;
            } else if (hour == 0) {
                hour = 12;
            }
            String hr, mn;
            if(hour<10){
                hr = "0"+hour;
            } else {
                hr = hour+"";
            }
            if(min<10){
                mn = "0"+min;
            } else {
                mn = min+"";
            }
            if(userTimeChoice==FLAG_SERVICE_TIME)
                serviceTime.setText(hr + ":" + mn + " " + median);
            else if(userTimeChoice==FLAG_PICKUP_TIME)
                pickupTime.setText(hr + ":" + mn + " " + median);
            else if(userTimeChoice==FLAG_DROP_TIME)
                dropTime.setText(hr + ":" + mn + " " + median);
        }
    };

    /**
     * Checks brand, then model, then vehicle number, and stops at the first failure, so only one
     * message is shown. A position of 0 or less covers the placeholder and the -1 returned when
     * nothing is selected. The vehicle number is checked only for being non-empty.
     */
    public boolean doValidateVehicleData() {

            boolean result = false;
            
        if (dropdownManufacture.getSelectedItemPosition() <= 0) {

            Toast.makeText(this, "Manufacture Missing!", Toast.LENGTH_SHORT).show();
            result = false;

        } else if (dropdownVehicle.getSelectedItemPosition() <= 0) {

            Toast.makeText(this, "Vehicle Model Missing!", Toast.LENGTH_SHORT).show();
            result = false;

        } else if (vehicle_number.getText().toString().length() == 0) {
            vehicle_number.setError("Vehicle number is required!");
            result = false;
        } else {
            vehicle_number.setError(null);
            result = true;
        }

        
        return result;
    }

    /**
     * Checks the choices in a fixed order and stops at the first failure: service, center,
     * lubricant (only if checked), service date and time, then pickup date, pickup time, drop date
     * and drop time (only if pickup is checked). Each field that passes gets its error cleared.
     * The result becomes true only on the innermost path.
     */
    public boolean doValidateServiceData() {
        boolean result = false;
        if (dropdownService.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Choose any Service!", Toast.LENGTH_SHORT).show();
        } else if (dropdownServicecenter.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Choose Service Center Location!", Toast.LENGTH_SHORT).show();
        } else if (lubricant_confirmBox.isChecked() && dropdownLubricant.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Choose any Lubricant Pack!", Toast.LENGTH_SHORT).show();
        } else if (serviceDate.getText().toString().length() == 0) {
            serviceDate.setError("Service date is required!");
            Toast.makeText(this, "Service date is required!", Toast.LENGTH_SHORT).show();
        } else {
            serviceDate.setError(null);
            if (serviceTime.getText().toString().length() == 0) {
                serviceTime.setError("Service time is required!");
                Toast.makeText(this, "Service time is required!", Toast.LENGTH_SHORT).show();
            } else {

                serviceTime.setError(null);

                // The isChecked test is first, so && never reads the pickup fields while they may
                // still be null.
                if(pickup_confirmBox.isChecked() && pickupDate.getText().toString().length() == 0){
                    pickupDate.setError("Pickup date is required!");
                    Toast.makeText(this,"Pickup date is required!", Toast.LENGTH_SHORT).show();
                } else {
                    if(pickup_confirmBox.isChecked())
                        pickupDate.setError(null);
                    if(pickup_confirmBox.isChecked() && pickupTime.getText().toString().length() == 0){
                        pickupTime.setError("Pickup time is required!");
                        Toast.makeText(this,"Pickup time is required!", Toast.LENGTH_SHORT).show();
                    } else {
                        if(pickup_confirmBox.isChecked())
                            pickupTime.setError(null);
                        if(pickup_confirmBox.isChecked() && dropDate.getText().toString().length() == 0){
                            dropDate.setError("Drop date is required!");
                            Toast.makeText(this,"Drop date is required!", Toast.LENGTH_SHORT).show();
                        } else {
                            if(pickup_confirmBox.isChecked())
                                dropDate.setError(null);
                            if(pickup_confirmBox.isChecked() && dropTime.getText().toString().length() == 0){
                                dropTime.setError("Drop time is required!");
                                Toast.makeText(this,"Drop time is required!", Toast.LENGTH_SHORT).show();
                            } else {
                                if(pickup_confirmBox.isChecked())
                                    dropTime.setError(null);
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The three Animation.AnimationListener callbacks only show a toast naming the callback.
        Toast.makeText(this,"onAnimationStart", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Toast.makeText(this,"onAnimationEnd", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Toast.makeText(this,"onAnimationRepeat", Toast.LENGTH_SHORT).show();
    }

    /* API CALL FUNCTIONALITY */

    private void callManufactureListApi() {

        // Every request method follows the same pattern: a non-cancelable progress dialog that
        // both listeners dismiss, a StringRequest whose response goes through JSONConverter into a
        // model, a 10 s socket timeout with Volley's default retry count and backoff, and a tag
        // for cancelling.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        String url = "https://booking.example/api/web/v1/vehicles/get-manufacture";
        final JSONConverter jsonConverter = new JSONConverter();
        // A GET request with an empty params map. Volley sends getParams only in the body of POST
        // and PUT requests, so nothing extra is sent.
        StringRequest stringReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                pDialog.dismiss();
                if (!(response == null)) {
                    ManufactureListModel listModel = (ManufactureListModel) jsonConverter.jsonToObject(response, ManufactureListModel.class);
                    // Only status 1 replaces the lists. Rebuilding them with the placeholder first
                    // keeps spinner position i equal to index i in the id list. Other statuses
                    // leave the old lists and adapter unchanged.
                    if (listModel.getStatus() == 1) {
                        manufactureList = new ArrayList<>();
                        stringManufactureIdList = new ArrayList<>();

                        manufactureList.add(DEFAULT_EMPTY_STRING);
                        stringManufactureIdList.add(0);

                        for (int i = 0; i < listModel.getManufactureModel().size(); i++) {
                            manufactureList.add(listModel.getManufactureModel().get(i).getCompanyName());
                            stringManufactureIdList.add(listModel.getManufactureModel().get(i).getId());
                        }
                        dropdownManufacture.setAdapter(new StateSpinnerAdapter(BookingActivity.this, manufactureList, stringManufactureIdList));
                    } else {
                        Toast.makeText(BookingActivity.this, "No Manufactures found",
                                Toast.LENGTH_LONG).show();
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(BookingActivity.this,"Error: " + error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();


                return params;
            }
        };

        int socketTime = 10000;
        // The socket timeout in milliseconds, applied to each attempt. The retries and backoff
        // multiplier come from Volley's defaults.
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringReq.setRetryPolicy(policy);

        String manufacture_list_service = "call_manufacture_list_api";
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringReq, manufacture_list_service);
    }

    /**
     * Loads the models of one brand within the current category. The brand is the id string taken
     * from the manufacturer id list for the selected position, "0" for the placeholder.
     */
    private void callModelListApi(final String brand) {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        String url = "https://booking.example/api/web/v1/vehicles/get-model";
        final JSONConverter jsonConverter = new JSONConverter();
        StringRequest stringReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                pDialog.dismiss();
                if (!(response == null)) {
                    VehicleListModel listModel = (VehicleListModel) jsonConverter.jsonToObject(response, VehicleListModel.class);
                    // Success fills the field lists, which the save step indexes by the selected
                    // model position.
                    if (listModel.getStatus() == 1) {
                        vehicleList = new ArrayList<>();
                        stringVehicleIdList = new ArrayList<>();

                        vehicleList.add(DEFAULT_EMPTY_STRING);
                        stringVehicleIdList.add(0);

                        for (int i = 0; i < listModel.getVehicleModel().size(); i++) {
                            vehicleList.add(listModel.getVehicleModel().get(i).getModelName());
                            stringVehicleIdList.add(listModel.getVehicleModel().get(i).getId());
                        }
                        dropdownVehicle.setAdapter(new StateSpinnerAdapter(BookingActivity.this, vehicleList, stringVehicleIdList));

                    } else {
                        Toast.makeText(BookingActivity.this,"No Models found",
                                Toast.LENGTH_LONG).show();

                        // On failure a placeholder-only adapter replaces the old one, so models of
                        // the previously chosen brand cannot stay selected. It uses local lists,
                        // but its only position is 0, which validation rejects before the field
                        // lists are read.
                        ArrayList<String> vehicleListEmpty = new ArrayList<>();
                        ArrayList<Integer> stringVehicleIdListEmpty = new ArrayList<>();

                        vehicleListEmpty.add(DEFAULT_EMPTY_STRING);
                        stringVehicleIdListEmpty.add(0);
                        dropdownVehicle.setAdapter(new StateSpinnerAdapter(BookingActivity.this, vehicleListEmpty, stringVehicleIdListEmpty));
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(BookingActivity.this,
                        error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("category_id", categoryId);
                params.put("brand_id", brand);


                return params;
            }
        };

        int socketTime = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringReq.setRetryPolicy(policy);

        String model_list_service = "call_model_list_api";
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringReq, model_list_service);
    }

    /**
     * Loads the services for the category and for the model id saved by the vehicle step. That is
     * why it is only called after the vehicle is saved.
     */
    private void callServiceListApi() {

            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

            String url = "https://booking.example/api/web/v1/vehicles/get-service";
            final JSONConverter jsonConverter = new JSONConverter();
            StringRequest stringReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);
                    pDialog.dismiss();
                    if (!(response == null)) {
                        ServiceListModel listModel = (ServiceListModel) jsonConverter.jsonToObject(response, ServiceListModel.class);
                        // The names, ids and prices are rebuilt together so their indexes stay
                        // aligned. A price of 0.0 at the placeholder index pairs with id 0.
                        if (listModel.getStatus() == 1) {
                            serviceList = new ArrayList<>();
                            stringServiceIdList = new ArrayList<>();
                            stringServicePriceList = new ArrayList<>();

                            serviceList.add(DEFAULT_EMPTY_STRING);
                            stringServiceIdList.add(0);
                            stringServicePriceList.add(0.0d);

                            for (int i = 0; i < listModel.getServiceModel().size(); i++) {
                                serviceList.add(listModel.getServiceModel().get(i).getServiceTitle());
                                stringServiceIdList.add(listModel.getServiceModel().get(i).getId());
                                stringServicePriceList.add(listModel.getServiceModel().get(i).getPrice());
                            }
                            dropdownService.setAdapter(new StateSpinnerAdapter(BookingActivity.this, serviceList, stringServiceIdList));

                        } else {
                            Toast.makeText(BookingActivity.this, "No Services found",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(BookingActivity.this,"Error: " + error.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("category_id", categoryId);
                    // Reads the model id from preferences rather than from the spinner, so it is
                    // the one that was just saved and compared.
                    params.put("model_id", Constant.loadSavedPreferenceInteger("booking_model_id",getApplicationContext()).toString());
                    return params;
                }
            };

            int socketTime = 10000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringReq.setRetryPolicy(policy);

            String service_list_service = "call_service_list_api";
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringReq, service_list_service);
    }

    /**
     * Loads the service centers for the state and city ids saved in the user's profile. The
     * failure toast asks the user to update the profile for that reason.
     */
    private void callServiceCenterListApi() {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        String url = "https://booking.example/api/web/v1/vehicles/get-service-center";
        final JSONConverter jsonConverter = new JSONConverter();
        StringRequest stringReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                pDialog.dismiss();
                if (!(response == null)) {
                    ServiceCenterListModel listModel = (ServiceCenterListModel) jsonConverter.jsonToObject(response, ServiceCenterListModel.class);
                    if (listModel.getStatus() == 1) {
                        serviceCenterList = new ArrayList<>();
                        stringServiceCenterIdList = new ArrayList<>();

                        serviceCenterList.add(DEFAULT_EMPTY_STRING);
                        stringServiceCenterIdList.add(0);

                        String s_name, s_address, s_city, s_state, s_zip;

                        for (int i = 0; i < listModel.getServiceCenterModel().size(); i++) {
                            s_name = listModel.getServiceCenterModel().get(i).getFirstName();
                            s_address = listModel.getServiceCenterModel().get(i).getAddress_first();
                            s_state = listModel.getServiceCenterModel().get(i).getState_name();
                            s_city = listModel.getServiceCenterModel().get(i).getCity_name();
                            s_zip = listModel.getServiceCenterModel().get(i).getZip_code();
                            // A null or empty city or state becomes "", so the word "null" never
                            // appears in the label. For example, name "A", address "B", no city,
                            // state "S" and zip "1" give "A\nB\n S 1".
                            if(s_city==null || s_city.isEmpty())
                                s_city = "";
                            if(s_state==null || s_state.isEmpty())
                                s_state = "";
                            // The three-line label is what the spinner shows and what the service
                            // step saves as the center title.
                            String fullCenterAddress = s_name+"\n"+s_address+"\n"+s_city+" "+s_state+" "+s_zip;
                            serviceCenterList.add(fullCenterAddress);
                            stringServiceCenterIdList.add(listModel.getServiceCenterModel().get(i).getId());
                        }
                        dropdownServicecenter.setAdapter(new StateSpinnerAdapter(BookingActivity.this, serviceCenterList, stringServiceCenterIdList));

                    } else {
                        Toast.makeText(BookingActivity.this, "No Services Center found in your state. Please update your profile first.",
                                Toast.LENGTH_LONG).show();
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(BookingActivity.this,"Error: " + error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("state_id", Constant.loadSavedPreferenceInteger("user_state_id",BookingActivity.this).toString());
                params.put("city_id", Constant.loadSavedPreferenceInteger("user_city_id",BookingActivity.this).toString());
                return params;
            }
        };

        int socketTime = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringReq.setRetryPolicy(policy);

        String service_center_list_service = "call_service_center_list_api";
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringReq, service_center_list_service);
    }

    /**
     * Loads the lubricant packs for the category. It is called the first time the lubricant box is
     * checked, and again later while the list has no real entry.
     */
    private void callLubricantListApi() {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        String url = "https://booking.example/api/web/v1/vehicles/get-lubricant";
        final JSONConverter jsonConverter = new JSONConverter();
        StringRequest stringReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                pDialog.dismiss();
                if (!(response == null)) {
                    LubricantListModel listModel = (LubricantListModel) jsonConverter.jsonToObject(response, LubricantListModel.class);
                    // The prices are converted with Double.valueOf and kept aligned with the names
                    // and ids, so the save step can add the selected price to the total.
                    if (listModel.getStatus() == 1) {
                        lubricantList = new ArrayList<>();
                        stringLubricantIdList = new ArrayList<>();
                        stringLubricantPriceList = new ArrayList<>();

                        lubricantList.add(DEFAULT_EMPTY_STRING);
                        stringLubricantIdList.add(0);
                        stringLubricantPriceList.add(0.0d);

                        for (int i = 0; i < listModel.getLubricantModel().size(); i++) {
                            lubricantList.add(listModel.getLubricantModel().get(i).getTitle());
                            stringLubricantIdList.add(listModel.getLubricantModel().get(i).getId());
                            stringLubricantPriceList.add(Double.valueOf(listModel.getLubricantModel().get(i).getPrice()));
                        }
                        dropdownLubricant.setAdapter(new StateSpinnerAdapter(BookingActivity.this, lubricantList, stringLubricantIdList));

                    } else {
                        Toast.makeText(BookingActivity.this, "No Lubricant found for your vehicle category",
                                Toast.LENGTH_LONG).show();
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(BookingActivity.this,"Error: " + error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("category_id", categoryId);
                return params;
            }
        };

        int socketTime = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringReq.setRetryPolicy(policy);

        String lubricant_list_service = "call_lubricant_list_api";
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringReq, lubricant_list_service);
    }

    /**
     * Sends the booking. Most values come from preferences saved in the vehicle and service steps;
     * the address, state name, city name and zip come from the location fields as they are now,
     * and the state and city ids come from the saved profile.
     */
    private void callServiceBookingApi() {


        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        String url = "https://booking.example/api/web/v1/vehicles/service-book";
        final JSONConverter jsonConverter = new JSONConverter();
        StringRequest stringReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                pDialog.dismiss();
                if (!(response == null)) {
                    BookingResponseModel listModel = (BookingResponseModel) jsonConverter.jsonToObject(response, BookingResponseModel.class);
                    // On status 1 the booking preferences are cleared through Constant. The detail
                    // screen is opened with the returned booking id, and this screen finishes. Any
                    // other status leaves the screen and the saved data as they are, so the user
                    // can try again.
                    if (listModel.getStatus() == 1) {
                        Toast.makeText(BookingActivity.this, "Service registered successfully",
                                Toast.LENGTH_SHORT).show();
                        Constant.clearBookingPreference();

                        Intent bookDetail = new Intent(BookingActivity.this,BookingDetail.class);
                        bookDetail.putExtra("serviceBookingId",listModel.getBookingId());
                        startActivity(bookDetail);
                        finish();
                    } else {
                        Toast.makeText(BookingActivity.this, "Error in booking",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(BookingActivity.this,"Processing Error! Please try again after sometime."+ error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Integer preferences are turned into strings with String.valueOf or toString, and
                // string preferences are sent as saved. Empty strings go out for the lubricant and
                // pickup fields when those options are off.
                params.put("userId", String.valueOf(Constant.loadSavedPreferenceInteger("user_id",BookingActivity.this)));
                params.put("vehicleCompanyId", String.valueOf(Constant.loadSavedPreferenceInteger("booking_brand_id",BookingActivity.this)));
                params.put("vehicleCompanyName", Constant.loadSavedPreferenceString("booking_brand",BookingActivity.this));
                params.put("vehicleId", String.valueOf(Constant.loadSavedPreferenceInteger("booking_model_id",BookingActivity.this)));
                params.put("VehicleName", Constant.loadSavedPreferenceString("booking_model",BookingActivity.this));
                params.put("VehicleNumber", Constant.loadSavedPreferenceString("booking_vehicle",BookingActivity.this));

                params.put("serviceCenterId", Constant.loadSavedPreferenceString("booking_service_center_id",BookingActivity.this));
                params.put("serviceCenterName", Constant.loadSavedPreferenceString("booking_service_center_title",BookingActivity.this));


                params.put("serviceId", Constant.loadSavedPreferenceString("booking_service_id",BookingActivity.this));
                params.put("serviceName", Constant.loadSavedPreferenceString("booking_service_title",BookingActivity.this));
                params.put("servicePrice", Constant.loadSavedPreferenceString("booking_service_price",BookingActivity.this));

                params.put("serviceDate", Constant.loadSavedPreferenceString("booking_service_date",BookingActivity.this));
                params.put("serviceTime", Constant.loadSavedPreferenceString("booking_service_time",BookingActivity.this));

                params.put("lubricantId", Constant.loadSavedPreferenceString("booking_oil_id",BookingActivity.this));
                params.put("lubricantName", Constant.loadSavedPreferenceString("booking_oil_title",BookingActivity.this));
                params.put("lubricantPrice", Constant.loadSavedPreferenceString("booking_oil_price",BookingActivity.this));

                // "1" when pickup was checked at the last service save, and "0" otherwise, as set
                // by the reset and the pickup branch in that step.
                params.put("isPickup", Constant.loadSavedPreferenceInteger("booking_pickup_active",BookingActivity.this).toString());
                params.put("pickupCharge", Constant.loadSavedPreferenceString("booking_pickup_price",BookingActivity.this));

                params.put("pickupDate", Constant.loadSavedPreferenceString("booking_pickup_date",BookingActivity.this));
                params.put("pickupTime", Constant.loadSavedPreferenceString("booking_pickup_time",BookingActivity.this));

                params.put("dropDate", Constant.loadSavedPreferenceString("booking_drop_date",BookingActivity.this));
                params.put("dropTime", Constant.loadSavedPreferenceString("booking_drop_time",BookingActivity.this));

                params.put("userAddress", bookingAddress.getText().toString());
                // A fixed country id is sent with every booking. The state and city ids come from
                // the profile, while the names come from the editable fields.
                params.put("userCountryId", "99");
                params.put("stateId", Constant.loadSavedPreferenceInteger("user_state_id",BookingActivity.this).toString());
                params.put("stateName", bookingState.getText().toString());
                params.put("cityId", Constant.loadSavedPreferenceInteger("user_city_id",BookingActivity.this).toString());
                params.put("cityName", bookingCity.getText().toString());
                params.put("zipcode", bookingZip.getText().toString());

                return params;
            }
        };

        int socketTime = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // The booking request uses the same 10 s timeout and default retries as the list requests,
        // under its own tag, which onDestroy cancels.
        stringReq.setRetryPolicy(policy);

        String book_service = "call_service_booking_api";
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringReq, book_service);
    }

}

/*
 * Shows the logged-in user's bookings in a vertical list and opens the booking or profile screens
 * from three buttons. onCreate inflates the layout and wires the buttons to this activity's
 * onClick. It then sends one POST for the booking list of the user id saved in preferences. The
 * reply arrives in the Volley listener, which parses it with JSONConverter into a
 * BookingListModel. When the status is 1 it fills the RecyclerView with a BookingLogAdapter;
 * otherwise it shows a toast. A non-cancelable progress dialog covers the screen from the call
 * until either listener dismisses it.
 */
package in.quamerex.apps.themistri.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.quamerex.apps.themistri.R;
import in.quamerex.apps.themistri.adapter.BookingLogAdapter;
import in.quamerex.apps.themistri.application.AppController;
import in.quamerex.apps.themistri.model.BookingListModel;
import in.quamerex.apps.themistri.utils.Constant;
import in.quamerex.apps.themistri.utils.JSONConverter;

import java.util.HashMap;
import java.util.Map;

public class Dashboard extends AppCompatActivity implements View.OnClickListener {

    /**
     * Gets its LinearLayoutManager in initilizeComponents, and its adapter only when the
     * booking-list reply has status 1; until then it shows nothing.
     */
    RecyclerView bookingLogList;
    Button actionTwoWheeler, actionFourWheeler, actionProfile;
    private String TAG = Dashboard.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Views must be bound before the call starts, because the reply listener sets the adapter
        // on bookingLogList.
        initilizeComponents();
        callBookingListApi();
    }

    private void initilizeComponents() {
        bookingLogList = (RecyclerView) findViewById(R.id.dashboard_booking_list);
        bookingLogList.setLayoutManager(new LinearLayoutManager(this));
        actionTwoWheeler = (Button) findViewById(R.id.dashboard_btn_two_wheeler);
        actionFourWheeler = (Button) findViewById(R.id.dashboard_btn_four_wheeler);
        actionProfile = (Button) findViewById(R.id.dashboard_btn_profile);
        actionTwoWheeler.setOnClickListener(this);
        actionFourWheeler.setOnClickListener(this);
        actionProfile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dashboard_btn_two_wheeler:
            case R.id.dashboard_btn_four_wheeler:
                Intent booking = new Intent(Dashboard.this, BookingActivity.class);
                // Both vehicle buttons share this branch; the category extra is the string "1" for
                // the two-wheeler button and "2" for the four-wheeler one, and BookingActivity
                // receives it under serviceCategoryId.
                booking.putExtra("serviceCategoryId", v.getId() == R.id.dashboard_btn_two_wheeler ? "1" : "2");
                startActivity(booking);
                break;

            case R.id.dashboard_btn_profile:
                startActivity(new Intent(Dashboard.this, ProfileActivity.class));
                break;

            default:
                break;
        }
    }

    private void callBookingListApi() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        // The dialog cannot be cancelled by the user, so the screen stays blocked until onResponse
        // or onErrorResponse dismisses it.
        pDialog.show();
        String url = "https://booking.example/api/web/v1/vehicles/get-booking-list";
        final JSONConverter jsonConverter = new JSONConverter();
        StringRequest stringReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                pDialog.dismiss();
                if (response != null) {
                    BookingListModel bookingListModel =
                            (BookingListModel) jsonConverter.jsonToObject(response, BookingListModel.class);
                    // Any status other than 1 leaves the list without an adapter and shows the
                    // toast instead.
                    if (bookingListModel.getStatus() == 1) {
                        bookingLogList.setAdapter(new BookingLogAdapter(Dashboard.this, bookingListModel.getBookingLogResponseModel()));
                    } else {
                        Toast.makeText(Dashboard.this, "No Bookings found", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(Dashboard.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The id saved at login is read with a default of 0, so when no user_id was saved
                // the request sends userId "0".
                params.put("userId", String.valueOf(Constant.loadSavedPreferenceInteger("user_id", Dashboard.this)));
                return params;
            }
        };
        int socketTime = 10000;
        // The first attempt waits 10000 ms for the socket; each retry lengthens the timeout by
        // Volley's default backoff multiplier, up to its default retry count.
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringReq.setRetryPolicy(policy);
        String booking_list_service = "call_booking_list_api";
        // The tag names this request for AppController.cancelPendingRequests; the queue itself is
        // created on the first add.
        AppController.getInstance().addToRequestQueue(stringReq, booking_list_service);
    }

}

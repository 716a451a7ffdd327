/*
 * Signs a user in against the server login endpoint and records the profile on success. onClick
 * either opens registration or, when both fields are filled, calls callLoginApi, which sends the
 * credentials as a Volley POST. A successful reply is written into preferences through Constant,
 * with is_login set true, and the activity hands over to Dashboard; onDestroy cancels the request
 * by its queue tag.
 */
package in.quamerex.apps.themistri.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.quamerex.apps.themistri.R;
import in.quamerex.apps.themistri.application.AppController;
import in.quamerex.apps.themistri.model.LoginResponseModel;
import in.quamerex.apps.themistri.utils.Constant;
import in.quamerex.apps.themistri.utils.JSONConverter;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Button actionLogin;

    TextView actionRegister;
	private EditText email_phone_text, password_text;
    private String TAG = LoginActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flags are set before setContentView, so the layout is first drawn
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        initilizeComponents();
    }

    @Override
    protected void onDestroy() {
        // Must use the same tag that callLoginApi passes to addToRequestQueue, so a login still in
        // flight is dropped when the activity closes.
        AppController.getInstance().cancelPendingRequests("call_login_api");
        super.onDestroy();
    }

    private void initilizeComponents() {
        actionLogin = (Button) findViewById(R.id.signInButton);
        actionRegister = (TextView) findViewById(R.id.signUpButton);
        email_phone_text = (EditText) findViewById(R.id.email_or_phone);
        password_text = (EditText) findViewById(R.id.password);
        actionLogin.setOnClickListener(this);
        actionRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signInButton:
                String email = email_phone_text.getText().toString();
                String password = password_text.getText().toString();
                // Blocks the request when either field is empty; no other format check is made, so
                // any non-empty text goes to the server as the username.
                if (password.equalsIgnoreCase("") || email.equalsIgnoreCase("")) {
                    Toast.makeText(this, "Please Enter Your Email/Phone and Password!", Toast.LENGTH_SHORT).show();
                } else {
                    callLoginApi(email, password);
                }
                break;

            case R.id.signUpButton:
                // This activity is not finished here, so pressing back from registration returns
                // to the login form.
                Intent registerActivity = new Intent(LoginActivity.this, RegistrationActivity.class);
                startActivity(registerActivity);
                break;

            default:
                break;
        }
    }

    /**
     * The progress dialog is local to this call and cannot be cancelled by the user; each listener
     * dismisses it first. The form body built in getParams carries the typed text under username
     * and passkey.
     */
    private void callLoginApi(final String email, final String password) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        String url = "https://service.example/api/web/v1/customer/user-login";
        final JSONConverter jsonConverter = new JSONConverter();
        StringRequest stringReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                pDialog.dismiss();
                if (response != null) {
                    LoginResponseModel loginResponseModel =
                            (LoginResponseModel) jsonConverter.jsonToObject(response, LoginResponseModel.class);
                    // The server message is shown for every parsed reply, successful or not, so a
                    // rejected login is reported only through this toast.
                    Toast.makeText(LoginActivity.this, "MSG: " + loginResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    // Status 1 means the credentials were accepted; any other value keeps the user
                    // on this screen with the fields as typed.
                    if (loginResponseModel.getStatus() == 1) {
                        // Each field of the reply is stored under its own user_ key for other
                        // screens to read back; BookingDetail, for example, reads user_name for
                        // its greeting.
                        Constant.savePreferenceInteger("user_id", loginResponseModel.getUserId(), getApplicationContext());
                        Constant.savePreferenceString("user_email", loginResponseModel.getUserEmail(), getApplicationContext());
                        Constant.savePreferenceString("user_name", loginResponseModel.getUserFullname(), getApplicationContext());
                        Constant.savePreferenceString("user_gender", loginResponseModel.getUserGender(), getApplicationContext());
                        Constant.savePreferenceString("user_mobile", loginResponseModel.getUserMobile(), getApplicationContext());
                        Constant.savePreferenceString("user_address", loginResponseModel.getUserAddress(), getApplicationContext());
                        Constant.savePreferenceInteger("user_state_id", loginResponseModel.getUserStateID(), getApplicationContext());
                        Constant.savePreferenceString("user_state", loginResponseModel.getUserState(), getApplicationContext());
                        Constant.savePreferenceInteger("user_city_id", loginResponseModel.getUserCityId(), getApplicationContext());
                        Constant.savePreferenceString("user_city", loginResponseModel.getUserCity(), getApplicationContext());
                        Constant.savePreferenceString("user_zip", loginResponseModel.getUserZip(), getApplicationContext());
                        Constant.savePreferenceInteger("user_created_at", loginResponseModel.getUserCreatedAt(), getApplicationContext());
                        Constant.savePreferenceString("user_profile", loginResponseModel.getUserProfile(), getApplicationContext());
                        // Stores the signed-in flag alongside the profile so it persists after
                        // this activity ends.
                        Constant.savePreferenceBoolean("is_login", true, getApplicationContext());
                        Intent dashboardIntent = new Intent(LoginActivity.this, Dashboard.class);
                        startActivity(dashboardIntent);
                        // Finishing removes the login screen, so back from Dashboard does not show
                        // the form again.
                        finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // Shows Volley's error message, for example when every attempt times out under the
                // policy below.
                Toast.makeText(LoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", email);
                params.put("passkey", password);
                return params;
            }
        };
        // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        int socketTime = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringReq.setRetryPolicy(policy);
        String login_service = "call_login_api";
        AppController.getInstance().addToRequestQueue(stringReq, login_service);
    }

}

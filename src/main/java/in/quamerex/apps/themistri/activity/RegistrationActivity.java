/*
 * Collects name, email, mobile and password in a full-screen form and registers them with one
 * form-encoded POST. onClick reads the four fields and calls callRegisterApi only when none is
 * empty. The request is tagged call_register_api so that onDestroy can cancel it by the same tag.
 * The reply is parsed into a StatusResponseModel and its message is toasted. A status of 1
 * finishes the screen, while any other status keeps the form open for another try.
 */
package in.quamerex.apps.themistri.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.quamerex.apps.themistri.R;
import in.quamerex.apps.themistri.application.AppController;
import in.quamerex.apps.themistri.model.StatusResponseModel;
import in.quamerex.apps.themistri.utils.JSONConverter;

import java.util.HashMap;
import java.util.Map;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    Button actionRegister;
    private EditText name_text, email_text, mobile_text, password_text;
    private String TAG = RegistrationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_registration);
        initilizeComponents();
    }

    @Override
    protected void onDestroy() {
        // Cancels a register call still in the queue so its listener does not run against a
        // destroyed screen; this string must match the tag used in callRegisterApi.
        AppController.getInstance().cancelPendingRequests("call_register_api");
        super.onDestroy();
    }

    private void initilizeComponents() {
        actionRegister = (Button) findViewById(R.id.registerButton);
        name_text = (EditText) findViewById(R.id.registration_name);
        email_text = (EditText) findViewById(R.id.registration_email);
        mobile_text = (EditText) findViewById(R.id.registration_mobile);
        password_text = (EditText) findViewById(R.id.registration_password);
        actionRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerButton:
                String name = name_text.getText().toString();
                String email = email_text.getText().toString();
                String mobile = mobile_text.getText().toString();
                String password = password_text.getText().toString();
                // An empty field blocks the call; the check compares only with the empty string,
                // so a field of spaces such as "  " passes and is sent as typed.
                if (name.equalsIgnoreCase("") || email.equalsIgnoreCase("") || mobile.equalsIgnoreCase("") || password.equalsIgnoreCase("")) {
                    Toast.makeText(this, "Please Enter Your Name, Email, Phone and Password!", Toast.LENGTH_SHORT).show();
                } else {
                    callRegisterApi(name, email, mobile, password);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Parameters are final so the anonymous getParams can read them when Volley builds the request
     * body.
     */
    private void callRegisterApi(final String name, final String email, final String mobile, final String password) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        String url = "https://service.example/api/web/v1/customer/user-register";
        final JSONConverter jsonConverter = new JSONConverter();
        StringRequest stringReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                // The dialog closes before parsing, so it is already dismissed even if the reply
                // cannot be read into the model.
                pDialog.dismiss();
                if (response != null) {
                    StatusResponseModel statusResponseModel =
                            (StatusResponseModel) jsonConverter.jsonToObject(response, StatusResponseModel.class);
                    // The server's message is shown for every parsed reply, whether the
                    // registration succeeded or not.
                    Toast.makeText(RegistrationActivity.this, "MSG: " + statusResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    if (statusResponseModel.getStatus() == 1) {
                        // Status 1 closes the form and returns to the screen beneath it; any other
                        // status leaves the entered values in place.
                        finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(RegistrationActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these pairs as the form-encoded body of the POST under these four
                // keys.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("email", email);
                params.put("mobile", mobile);
                params.put("password", password);
                return params;
            }
        };
        int socketTime = 10000;
        // Same policy as Dashboard: a 10000 ms first timeout, then Volley's default retry count
        // and backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringReq.setRetryPolicy(policy);
        String register_service = "call_register_api";
        AppController.getInstance().addToRequestQueue(stringReq, register_service);
    }

}

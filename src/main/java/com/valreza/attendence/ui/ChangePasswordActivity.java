/*
 * Runs a two-step password reset. The first submit posts the employee ID and phone number to
 * request an OTP. When the server answers with success, the screen locks those fields, reveals the
 * OTP and new-password inputs, and sets status to 1. The next submit validates those inputs and
 * posts the ID, OTP and new password to the confirm endpoint. A success reply opens a dialog whose
 * OK button closes the activity. Both requests are JSON POSTs queued on the shared Volley
 * controller, with one progress HUD shown while they run and dismissed in every callback.
 */
package com.valreza.attendence.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.StringUtils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles both of its buttons in onClick, routing by view ID.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    EditText edtEmployeeID,edtMobileNumber,edtOtp,edtPassword,edtConfirmPassword;
    Button btnChangePassword;
    ImageView btnBack;
    LinearLayout passwordLayout;
    KProgressHUD pDialog;
    /**
     * Step of the flow: 0 until an OTP request succeeds, 1 afterwards. Only the request reply
     * callback changes it, and nothing sets it back to 0.
     */
    int status = 0;

    /**
     * Filled from the OTP field of a successful request reply.
     */
    String serverOtp = "";
    /**
     * Copies of the text fields, refreshed on every click of the change-password button before
     * either request method reads them.
     */
    String empID, phone,otp,password,confirmPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);

        passwordLayout = findViewById(R.id.passwordLayout);
        btnBack = findViewById(com.tnblibertypower.attendance.R.id.btnBack);
        edtEmployeeID = findViewById(com.tnblibertypower.attendance.R.id.edtEmployeeID);
        edtMobileNumber = findViewById(R.id.edtMobileNumber);
        edtOtp = findViewById(R.id.edtOtp);
        edtPassword = findViewById(com.tnblibertypower.attendance.R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnChangePassword = findViewById(com.tnblibertypower.attendance.R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // The HUD is built once here but not shown. Each request method sets its own detail label
        // before showing it, so the label given here is replaced before it is ever displayed.
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting leave requests....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case com.tnblibertypower.attendance.R.id.btnBack:
                finish();
                break;
            case com.tnblibertypower.attendance.R.id.btnChangePassword:
                // All five fields are read on every click, whatever the step, so the request
                // methods always see the current text.
                empID = edtEmployeeID.getText().toString();
                phone = edtMobileNumber.getText().toString();
                otp = edtOtp.getText().toString();
                password = edtPassword.getText().toString();
                confirmPassword = edtConfirmPassword.getText().toString();


                // Step 0 validates only the employee ID; the phone number is sent exactly as
                // typed, even when empty.
                if (status == 0) {
                    if (StringUtils.isEmpty(empID)) {
                        Toasty.error(this, "Enter employee ID").show();
                    } else {
                        ChangePassword();
                    }
                }
                // This check runs in the same click after the step-0 branch. Status only becomes 1
                // inside the asynchronous reply callback, so a single click never both requests
                // and confirms an OTP.
                if (status == 1) {
                    if (StringUtils.isEmpty(otp)) {
                        Toasty.error(this, "OTP cannot be empty.").show();
                    } else if (StringUtils.isEmpty(password)) {
                        Toasty.error(this, "Password cannot be empty.").show();
                    } else if (StringUtils.isEmpty(confirmPassword)){
                        Toasty.error(this, "Enter confirm Password.").show();
                    }  else if (!password.equals(confirmPassword)) {
                        Toasty.error(this, "Password mismatch.").show();
                    } else {
                        ConfirmPassword();
                    }


                }

                break;

        }
    }
    /**
     * Sends the request step. Its reply is what moves the screen to step 1; a failure leaves
     * status at 0, so the next click repeats this request.
     */
    void ChangePassword(){
        pDialog.setDetailsLabel("Requesting for new password");
        pDialog.show();
        try {
            JSONObject param = new JSONObject();
            param.put("emp_id",empID);
            param.put("emp_phone",phone);


            String url = Config.BaseUrl +"api/hr/user/changePasswordRequest";
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, param,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject json) {
                            try {

                                // Data is read before Success is checked. A reply without a Data
                                // array, or with an empty one, throws into the catch and shows the
                                // same toast as a failed request.
                                Boolean Success = json.getBoolean("Success");
                                String Response = json.getString("Response");
                                JSONObject Data = json.getJSONArray("Data").getJSONObject(0);

                                if(Success){
                                    serverOtp = Data.getString("OTP");

                                    // Locking and dimming the ID and phone fields keeps the empID
                                    // read on the next click equal to the one the OTP was issued
                                    // for.
                                    edtEmployeeID.setFocusable(false);
                                    edtMobileNumber.setFocusable(false);

                                    edtEmployeeID.setAlpha(0.5f);
                                    edtMobileNumber.setAlpha(0.5f);

                                    edtOtp.requestFocus();
                                    // Revealing passwordLayout is what exposes the OTP and
                                    // password inputs used by step 1.
                                    passwordLayout.setVisibility(View.VISIBLE);
                                    status = 1;

                                    Toasty.info(ChangePasswordActivity.this,Response +" Enter the new password and the OTP.").show();
                                }else{
                                    Toasty.error(ChangePasswordActivity.this, "Unable to change password.Please try again.").show();
                                }

                            } catch (Exception e) {
                                Toasty.error(ChangePasswordActivity.this, "Unable to change password.Please try again.").show();
                            }
                            // Called after the try/catch, so the HUD closes whether parsing
                            // succeeded or threw.
                            pDialog.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toasty.error(ChangePasswordActivity.this, "Unable to change password.Please try again.").show();
                            Log.d("TAG", error.getMessage() + "," + error.toString());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");

                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            // Each attempt waits up to 20000 ms before Volley times out and retries, using its
            // default retry count and backoff multiplier.
            req.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Logs the map built by the getHeaders override above, which holds only the
            // Content-Type entry.
            Log.e("TAG", req.getHeaders().toString());
            // Queuing returns at once; the listeners above run later on the main thread, after the
            // HUD is already showing.
            Volley_Controller.getInstance().addToRequestQueue(req);
        } catch (Exception e) {

        }
    }

    /**
     * Sends the confirm step with the values read on the last click, which onClick has already
     * checked for emptiness and a matching confirmation.
     */
    void ConfirmPassword(){
        pDialog.setDetailsLabel("Updating new password.");
        pDialog.show();
        try {
            JSONObject param = new JSONObject();
            param.put("emp_id",empID);
            // The confirm body carries the literal "0" as emp_phone, not the typed number.
            param.put("emp_phone","0");
            param.put("otp",otp);
            param.put("password",password);

            String url = Config.BaseUrl +"api/hr/user/changePasswordConfirm";
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, param,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject json) {
                            try {

                                Boolean Success = json.getBoolean("Success");
                                // Reading Response still throws when the key is absent, so such a
                                // reply takes the error path even if Success is true.
                                json.getString("Response");

                                if(Success){
                                    // Success is reported only through this dialog, whose OK
                                    // button also finishes the activity.
                                    ShowErrorDialog(ChangePasswordActivity.this,"Success","Your password has been successfully changed.\n Thank you for using Daewoo HR Application.");

                                }else{
                                    Toasty.error(ChangePasswordActivity.this, "Unable to change password.Please try again.").show();
                                }

                            } catch (Exception e) {
                                Toasty.error(ChangePasswordActivity.this, "Unable to change password.Please try again.").show();
                            }
                            pDialog.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toasty.error(ChangePasswordActivity.this, "Unable to change password.Please try again.").show();
                            Log.d("TAG", error.getMessage() + "," + error.toString());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");

                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            req.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Log.e("TAG", req.getHeaders().toString());
            Volley_Controller.getInstance().addToRequestQueue(req);
        } catch (Exception e) {

        }
    }

    /**
     * Shows a titled message with a single OK button. Pressing it dismisses the dialog and then
     * calls this activity's finish, whatever context was passed in, so the screen closes after the
     * user acknowledges.
     */
    public void ShowErrorDialog(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }
        });
        builder.show();
    }
}

/*
 * Signs an employee in. The form checks that both fields are filled, posts the employee number and
 * password to the HR login API, saves the returned profile through Utils and moves to the
 * dashboard. When the stored registration state already equals Config.UserRegistered, the form is
 * skipped and the dashboard opens at once. The change-password link opens its own screen without
 * touching the form.
 */
package com.valreza.attendence.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.StringUtils;
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText edtEmpNo, edtPassword;
    Button btnSignIn;
    TextView txtChangePassword;
    KProgressHUD pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView. The return stops onCreate, so the views below are never
        // looked up for an activity that is already finishing.
        if (Utils.GetRegistrationState() == Config.UserRegistered) {
            openDashBoard();
            return;
        }
        setContentView(R.layout.activity_login);

        edtEmpNo = findViewById(R.id.edtEmpNo);
        edtPassword = findViewById(R.id.edtPassword);
        btnSignIn = findViewById(R.id.btnSignIn);
        txtChangePassword = findViewById(R.id.txtChangePassword);
        btnSignIn.setOnClickListener(this);
        txtChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSignIn:
                // Only the employee number is trimmed. The password is sent exactly as typed, so
                // leading or trailing spaces count.
                String empNo = edtEmpNo.getText().toString().trim();
                String password = edtPassword.getText().toString();
                // The checks run in order, so when both fields are blank only the employee number
                // message shows.
                if (StringUtils.isEmpty(empNo)) {
                    Toasty.error(this, "Enter employee number.").show();
                } else if (StringUtils.isEmpty(password)) {
                    Toasty.error(this, "Password cannot be empty.").show();
                } else {
                    SignIn(empNo, password);
                }
                break;
            case R.id.txtChangePassword:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
        }
    }

    void SignIn(String empNo, String password) {
        // The HUD cannot be cancelled, so the screen stays blocked until one of the two listeners
        // dismisses it.
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // Uri.encode percent-encodes each value. A password such as "a&b" arrives as "a%26b" and
        // cannot split into a second query parameter.
        String url = Config.BaseUrl + "api/hr/user/loginUser?empNo=" + Uri.encode(empNo) + "&password=" + Uri.encode(password);
        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            // A reply whose Success is false shows the server's Response text as
                            // the error.
                            if (json.getBoolean("Success")) {
                                JSONObject d = json.getJSONObject("Data");
                                // All sixteen getString calls run before SaveUserInfo. A missing
                                // Data key therefore throws JSONException first, nothing is saved,
                                // and the generic sign-in error shows instead.
                                Utils.SaveUserInfo(d.getString("Emp_Num"), d.getString("Name"), d.getString("FName"),
                                        d.getString("Depname"), d.getString("Desig"), d.getString("TradeDesc"),
                                        d.getString("Password"), d.getString("role_id"), d.getString("Depid"),
                                        d.getString("permissionData"), d.getString("MobileNo"), d.getString("LateMinutes"),
                                        d.getString("OTMinutes"), d.getString("OStart"), d.getString("OEnd"), d.getString("id"));
                                openDashBoard();
                            } else {
                                Toasty.error(LoginActivity.this, json.getString("Response")).show();
                            }
                        } catch (Exception e) {
                            Toasty.error(LoginActivity.this, "Unable to sign in. Please try again.").show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        // Every Volley error shows this same message, a timeout or a server error
                        // status included.
                        Toasty.error(LoginActivity.this, "You are not connected to internet.").show();
                        Log.d("TAG", error.getMessage() + "," + error.toString());
                    }
                });
        // Uses a 20 s timeout with zero retries, so one tap posts the credentials at most once.
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley_Controller.getInstance().addToRequestQueue(req);
    }

    void openDashBoard() {
        // finish removes the login screen, so Back from the dashboard does not return here.
        startActivity(new Intent(this, DashBoardActivity.class));
        finish();
    }
}

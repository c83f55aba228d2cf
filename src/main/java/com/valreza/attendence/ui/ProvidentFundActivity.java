/*
 * Fetches the signed-in employee's provident fund entries once, on create, and shows them in a
 * divided vertical list. The reply's Success/Data envelope is parsed into Modelpf rows appended to
 * entries, the list the adapter was built on, and the adapter is then told to redraw. Any failure,
 * whether from the server, the parse or the network, shows the same error toast.
 */
package com.valreza.attendence.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.Adapters.PFAdapter;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the signed-in employee's provident fund entries in the order the server sends them;
 * PFAdapter styles each row by its position.
 */
public class ProvidentFundActivity extends AppCompatActivity {

    RecyclerView pfGridView;
    ImageView btnBack;
    KProgressHUD pDialog;
    /**
     * Filled only by GetProvidentFund's reply. It starts empty, so the list shows no rows until
     * then.
     */
    ArrayList<Modelpf> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provident_fund);

        pfGridView = findViewById(R.id.pfGridView);
        btnBack = findViewById(R.id.btnBack);
        pfGridView.setLayoutManager(new LinearLayoutManager(this));
        pfGridView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        pfGridView.setAdapter(new PFAdapter(this, entries));

        btnBack.setOnClickListener(v -> finish());

        // Runs once per creation of the activity, so entries are appended to an empty list.
        GetProvidentFund();
    }

    private void GetProvidentFund() {
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting provident fund....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // Unlike the pay slip screen, this takes no employee number from the intent; it always
        // uses the one Utils returns.
        String URL = Config.BaseUrl + "api/payroll/getProvidentFund?empNo=" + Utils.GetEmployeeID();

        StringRequest request = new StringRequest(Request.Method.GET, URL,
                response -> {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        if (jObject.getBoolean("Success")) {
                            JSONArray data = jObject.getJSONArray("Data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject entry = data.getJSONObject(i);
                                // Each row keeps EmpNo, Amount, PFType and TypeText as strings. If
                                // a key is missing, getString throws, and the rows added before it
                                // stay in the list.
                                entries.add(new Modelpf(entry.getString("EmpNo"), entry.getString("Amount"),
                                        entry.getString("PFType"), entry.getString("TypeText")));
                            }
                            // Only reached when every entry parsed, so the redraw covers the full
                            // reply.
                            pfGridView.getAdapter().notifyDataSetChanged();
                        } else {
                            Toasty.error(ProvidentFundActivity.this, "Unable to get provident fund.Please try again").show();
                        }
                    } catch (Exception e) {
                        Toasty.error(ProvidentFundActivity.this, "Unable to get provident fund.Please try again").show();
                        Log.e("ProvidentFund", e.toString());
                    }
                    // Because this follows the try/catch, the HUD closes after parsing on every
                    // reply path. The checks skip a HUD the user already cancelled.
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                },
                error -> {
                    // Network errors, timeouts and error statuses all show the same message as a
                    // failed parse.
                    Toasty.error(ProvidentFundActivity.this, "Unable to get provident fund.Please try again").show();
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                });
        // Uses a 25 s timeout with Volley's default single retry and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley_Controller.getInstance().addToRequestQueue(request);
    }
}

/*
 * Shows one employee's salary months and the pay items of the chosen month, fetched from the
 * payroll API. onCreate wires two lists to the months and payItems arrays and calls GetMonths
 * once. Its reply fills months and loads the first month through GetPayItems, which also runs on
 * each row tap. Both fetches go through GetData, which raises the HUD, parses the Success/Data
 * envelope and hands the array to a callback. selectedMonth, set by GetPayItems, decides which
 * slip Download opens.
 */
package com.valreza.attendence.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.Adapters.PayItemAdapter;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.PayItem;
import com.valreza.attendence.Models.StringUtils;
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.PDFTools;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.valreza.attendence.databinding.PaySlipBinding;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the employee's salary months; tapping a month shows its pay items, and Download opens that
 * month's slip as a PDF. The newest month is shown first.
 */
public class PaySlipActivity extends AppCompatActivity {

    PaySlipBinding binding;
    /**
     * Holds only the HUD of the latest GetData call. Each call replaces it, and DismissProgress
     * closes whatever it holds.
     */
    KProgressHUD pDialog;
    ArrayList<ModelMonth> months = new ArrayList<>();
    ArrayList<PayItem> payItems = new ArrayList<>();
    MonthAdapter monthAdapter;
    PayItemAdapter payItemAdapter;
    /**
     * Stays null until GetPayItems first runs, which is how DownloadPaySlip knows no month has
     * been chosen yet.
     */
    ModelMonth selectedMonth;
    /**
     * Used in every payroll URL and in the PDF URL, so all data on the screen belongs to this one
     * employee.
     */
    String empNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.pay_slip);

        // UserControl sends an empty employee number, meaning the signed-in employee.
        empNo = getIntent().getStringExtra(Config.EmpNo);
        if (StringUtils.isEmpty(empNo)) {
            empNo = Utils.GetEmployeeID();
        }

        monthAdapter = new MonthAdapter(this, months);
        binding.monthsGridView.setLayoutManager(new LinearLayoutManager(this));
        binding.monthsGridView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        binding.monthsGridView.setAdapter(monthAdapter);
        // MonthAdapter reports no clicks, so each month row gets its click listener here.
        binding.monthsGridView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> {
                    // getChildAdapterPosition returns NO_POSITION while a row is being removed or
                    // the list is changing. The check keeps months.get from being called with -1.
                    int position = binding.monthsGridView.getChildAdapterPosition(v);
                    if (position != RecyclerView.NO_POSITION) {
                        GetPayItems(months.get(position));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Clearing the listener when a row leaves the window means a detached view
                // triggers no load. The row gets a fresh listener on its next attach.
                view.setOnClickListener(null);
            }
        });

        payItemAdapter = new PayItemAdapter(this, payItems);
        binding.payItemsGridView.setLayoutManager(new LinearLayoutManager(this));
        binding.payItemsGridView.setAdapter(payItemAdapter);

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnDownload.setOnClickListener(v -> DownloadPaySlip());

        GetMonths();
    }

    private KProgressHUD ShowProgress(String details) {
        return KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel(details)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    private void DismissProgress() {
        // The null and isShowing checks cover both cases where there is nothing to close: no HUD
        // yet, or a HUD the user already cancelled, since ShowProgress makes it cancellable.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private void GetMonths() {
        GetData("Getting salary months....", Config.BaseUrl + "api/payroll/getSalaryMonths?empNo=" + empNo,
                "Unable to get salary months.Please try again", data -> {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject month = data.getJSONObject(i);
                        months.add(new ModelMonth(month.getString("month_id"), month.getString("month_text")));
                    }
                    monthAdapter.notifyDataSetChanged();
                    // With at least one month, the first in the reply loads straight away, so
                    // selectedMonth is set and Download works without a tap. With none, only the
                    // toast shows and Download keeps asking for a month.
                    if (months.size() > 0) {
                        GetPayItems(months.get(0));
                    } else {
                        Toasty.error(PaySlipActivity.this, "No pay slips found").show();
                    }
                });
    }

    /**
     * Clears the list first, so a failed request never leaves another month's items under this
     * month's name.
     */
    private void GetPayItems(ModelMonth month) {
        // selectedMonth and the label change before the request, so Download follows the month
        // just tapped even while its items are still loading.
        selectedMonth = month;
        binding.txtMonth.setText(month.getMonth_text());
        payItems.clear();
        payItemAdapter.notifyDataSetChanged();
        // The month id goes into the query as monthId. The reply's items are appended in the order
        // the server sends them.
        GetData("Getting pay slip....", Config.BaseUrl + "api/payroll/getPayItems?empNo=" + empNo + "&monthId=" + month.getMonthid(),
                "Unable to get pay slip.Please try again", data -> {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        payItems.add(new PayItem(item.getString("Type"), item.getString("Description"), item.getString("Amount")));
                    }
                    payItemAdapter.notifyDataSetChanged();
                });
    }

    interface DataListener {
        /**
         * onData may throw JSONException, so callbacks can call getJSONObject and getString
         * freely. GetData's catch turns any such failure into the failure toast.
         */
        void onData(JSONArray data) throws JSONException;
    }

    /**
     * GETs the URL with the HUD up and hands its "Data" array on; Success false, a bad reply or a
     * network error shows the failure message instead.
     */
    private void GetData(String details, String URL, final String failure, final DataListener listener) {
        pDialog = ShowProgress(details);
        StringRequest request = new StringRequest(Request.Method.GET, URL,
                response -> {
                    // The HUD closes before parsing, so it is gone whether the reply parses,
                    // reports failure or throws.
                    DismissProgress();
                    try {
                        JSONObject jObject = new JSONObject(response);
                        if (jObject.getBoolean("Success")) {
                            listener.onData(jObject.getJSONArray("Data"));
                        } else {
                            Toasty.error(PaySlipActivity.this, failure).show();
                        }
                    } catch (Exception e) {
                        Toasty.error(PaySlipActivity.this, failure).show();
                        Log.e("PaySlip", e.toString());
                    }
                },
                error -> {
                    DismissProgress();
                    Toasty.error(PaySlipActivity.this, failure).show();
                });
        // Uses a 25 s timeout with Volley's default single retry and backoff multiplier, so a slow
        // server gets a second attempt before the error toast.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley_Controller.getInstance().addToRequestQueue(request);
    }

    /**
     * PDFTools downloads the slip through DownloadManager, or opens a copy already downloaded for
     * the same month name.
     */
    private void DownloadPaySlip() {
        // Before the months arrive, or when there are none, no month is selected and only this
        // toast shows.
        if (selectedMonth == null) {
            Toasty.error(this, "Please select a month").show();
            return;
        }
        // The URL is SalarySlipUrl followed directly by the employee number, then monthId. For
        // employee 1203 and month 7, the tail reads "1203&monthId=7".
        String url = Config.SalarySlipUrl + empNo + "&monthId=" + selectedMonth.getMonthid();
        try {
            PDFTools.INSTANCE.showPDFUrl(this, url, selectedMonth.getMonth_text());
        } catch (Exception e) {
            Toasty.error(this, "Unable to download pay slip.Please try again").show();
            Log.e("PaySlip", e.toString());
        }
    }
}

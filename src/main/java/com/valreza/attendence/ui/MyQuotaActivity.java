/*
 * Shows the leave quota and leave requests of the employee whose id Utils.GetEmployeeID returns.
 * onCreate finds the views and sets up the list layout, then calls GetLeaveQuota once; that shows
 * a progress HUD and queues a GET request through Volley_Controller. On success, the response
 * listener fills six allocated/consumed counters and a date range from the first quota entry. It
 * also turns each element of the Leaves array into a LeaveRequest for a QuotaAdapter. On a false
 * Success flag, a parse error or a network error, it hides the top panel, shows the no-data text
 * and an error toast, and in every case it dismisses the HUD.
 */
package com.valreza.attendence.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.Adapters.QuotaAdapter;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.LeaveRequest;
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyQuotaActivity extends AppCompatActivity {

    RecyclerView myLeavesGridView;
    ImageView btnBack;
    KProgressHUD pDialog;
    QuotaAdapter adapter;
    ArrayList<LeaveRequest> leaveRequests;
    LinearLayoutManager linearLayoutManager;
    TextView txtNoData, txtDate, txtRequests;
    LinearLayout   topLayout;
    /**
     * Allocated and consumed counts for casual, sick and annual leave, written only from the first
     * LeaveQuota entry.
     */
    TextView txtAnnualAllocated, txtSickAllocated, txtCasualAllocated, txtCasualConsumed, txtSickConsumed, txtAnnualConsumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quota);

        myLeavesGridView = findViewById(R.id.myLeavesGridView);
        topLayout = findViewById(R.id.topLayout);
        btnBack = findViewById(com.tnblibertypower.attendance.R.id.btnBack);
        txtNoData = findViewById(R.id.txtNoData);
        txtDate = findViewById(R.id.txtDate);
        txtRequests = findViewById(R.id.txtRequests);
        txtDate.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtRequests.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtAnnualAllocated = findViewById(R.id.txtAnnualAllocated);
        txtSickAllocated = findViewById(R.id.txtSickAllocated);
        txtCasualAllocated = findViewById(R.id.txtCasualAllocated);
        txtCasualConsumed = findViewById(R.id.txtCasualConsumed);
        txtSickConsumed = findViewById(R.id.txtSickConsumed);
        txtAnnualConsumed = findViewById(R.id.txtAnnualConsumed);

        myLeavesGridView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(MyQuotaActivity.this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(MyQuotaActivity.this, R.drawable.divider));
        myLeavesGridView.addItemDecoration(dividerItemDecoration);
        // Tells RecyclerView that changes in the adapter's content do not resize the view; the
        // list is set all at once by a new adapter after the response.
        myLeavesGridView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(MyQuotaActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myLeavesGridView.setLayoutManager(linearLayoutManager);

        // The request is queued only after every view is found, since both listeners write to
        // these fields.
        GetLeaveQuota();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    private void GetLeaveQuota() {
        // A new list on each call, so a second call would not add to the rows from an earlier
        // response.
        leaveRequests = new ArrayList<LeaveRequest>();
        // The user can cancel the HUD, but nothing here cancels the request, so its listeners
        // still update the views afterwards.
        pDialog = KProgressHUD.create(MyQuotaActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Fetching data....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The employee id from Utils goes into the empNo query parameter of a path under
        // Config.BaseUrl.
        String   quotaUrl = Config.BaseUrl + "api/hr/leave/getEmployeeLeaveQuota?empNo=" +  Utils.GetEmployeeID();

        StringRequest strReq = new StringRequest(Request.Method.GET, quotaUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if Success is missing, which leads to the catch block
                    // below and the same error state as Success false.
                    boolean Success = jsonObject.getBoolean("Success");

                    if(Success)
                    {
                        // getJSONArray throws rather than returning null when LeaveQuota is
                        // absent, so a missing key takes the catch path; an empty array just
                        // leaves the counters untouched.
                        JSONArray quotas = jsonObject.getJSONArray("LeaveQuota");
                        if(quotas != null && quotas.length() > 0){
                            // Only the first quota entry is read, and getInt throws on a value
                            // that is not numeric.
                            JSONObject quota = quotas.getJSONObject(0);
                            txtCasualAllocated.setText(quota.getInt("CasualLeave_Allocated") + "");
                            txtSickAllocated.setText(quota.getInt("SickLeave_Allocated") + "");
                            txtAnnualAllocated.setText(quota.getInt("AnnualLeave_Allocated") + "");

                            txtCasualConsumed.setText(quota.getInt("CasualLeave_Consumed") + "");
                            txtSickConsumed.setText(quota.getInt("SickLeave_Consumed") + "");
                            txtAnnualConsumed.setText(quota.getInt("AnnualLeave_Consumed") + "");

                            // Each timestamp is split at "T" and the part before it kept, so a
                            // value like YYYY-MM-DDThh:mm:ss shows as YYYY-MM-DD, and a value with
                            // no "T" is kept whole.
                            String fromDate = quota.getString("QuotaBeginFrom").split("T")[0] + "";
                            String toDate = quota.getString("QuotaEndTo").split("T")[0] + "";

                            txtDate.setText("From " + fromDate + " To " + toDate);
                        }

                        // Read after the counters are written, so if Leaves is missing the
                        // counters already hold values when the catch block hides topLayout.
                        JSONArray leaves = jsonObject.getJSONArray("Leaves");
                        if(leaves != null && leaves.length() > 0) {

                            for (int i = 0; i < leaves.length(); i++) {
                                LeaveRequest leaveRequest = new LeaveRequest();

                                JSONObject leaveJson = leaves.getJSONObject(i);
                                // getString throws if any of these keys is absent from an element,
                                // which abandons the whole loop and takes the catch path.
                                String ID = leaveJson.getString("Req_No");
                                String LeaveType = leaveJson.getString("TypeName");
                                String EmpName = leaveJson.getString("Name");
                                String EmpNo = leaveJson.getString("EmpNo");
                                String ApplyDate = leaveJson.getString("ApplyDate");
                                String DateFrom = leaveJson.getString("LeaveFrom");
                                String DateTo = leaveJson.getString("LeaveTo");
                                String Count = leaveJson.getString("LeaveCount");
                                String Description = leaveJson.getString("LeaveDesc");
                                String TimeFrom = leaveJson.getString("TimeFrom");
                                String TimeTo = leaveJson.getString("TimeTo");
                                String LeaveStatus = leaveJson.getString("leave_status_desc");
                                leaveRequest.setID(ID);
                                leaveRequest.setLeaveType(LeaveType);
                                leaveRequest.setEmpName(EmpName);
                                leaveRequest.setEmpNo(EmpNo);
                                leaveRequest.setApplyDate(ApplyDate);
                                leaveRequest.setDateFrom(DateFrom);
                                leaveRequest.setDateTo(DateTo);
                                leaveRequest.setCount(Count);
                                leaveRequest.setDescription(Description);
                                leaveRequest.setTimeFrom(TimeFrom);
                                leaveRequest.setTimeTo(TimeTo);
                                leaveRequest.setLeaveStatus(LeaveStatus);
                                leaveRequests.add(leaveRequest);
                            }
                            // The adapter is built only after the loop, so it gets the full list
                            // at once; the no-data text and the requests heading swap visibility.
                            txtNoData.setVisibility(View.GONE);
                            txtRequests.setVisibility(View.VISIBLE);
                            adapter = new QuotaAdapter(MyQuotaActivity.this, leaveRequests);
                            myLeavesGridView.setAdapter(adapter);
                        }else{
                            txtNoData.setVisibility(View.VISIBLE);
                            txtRequests.setVisibility(View.GONE);
                        }

                    }else{
                        txtNoData.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.GONE);
                        Toasty.error(MyQuotaActivity.this, "Unable to get yours quota.Please try again").show();;
                    }
                } catch (Exception e) {
                    txtNoData.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.GONE);
                    Toasty.error(MyQuotaActivity.this, "Unable to get yours quota.Please try again").show();;
                    Log.e("LoginUser",e.toString());
                }
                // Runs after both the success path and the catch path, so the HUD closes once the
                // response has been handled either way.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                txtNoData.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                Toasty.error(MyQuotaActivity.this, "Unable to get yours quota.Please try again").show();;

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss(); }
            }
        }) { };
        // A 25000 ms first timeout, with Volley's default retry count and backoff multiplier, so a
        // slow server is tried again before onErrorResponse runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue from Volley_Controller runs the request off the main thread and calls
        // both listeners back on the main thread.
        Volley_Controller.getInstance().addToRequestQueue(strReq);
    }
}

/*
 * Shows HR a department's leave requests from the server, split into an accepted view and a
 * rejected view. onCreate sets up the RecyclerView and calls GetLeaveRequests, which fills the
 * shared leaveRequests list from the JSON response and then shows its rejected subset. Each tab
 * listener filters that same list again and installs a fresh LeaveRequestAdapterHr, so what is on
 * screen depends on the last load and the last tab tapped. The back button closes the activity
 * through the activity's own onClick.
 */
package com.valreza.attendence.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.valreza.attendence.Adapters.LeaveRequestAdapterHr;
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

public class ViewLeaveRequestAsHr extends AppCompatActivity implements View.OnClickListener {

    /**
     * Laid out vertically in onCreate; its adapter is replaced on every load result and every tab
     * tap rather than updated in place.
     */
    RecyclerView leavesGridView;
    TextView txtNoData;

    KProgressHUD pDialog;
    LeaveRequestAdapterHr adapter;
    /**
     * Every request parsed from the last response; the tab listeners only read it and build their
     * own filtered copies.
     */
    ArrayList<LeaveRequest> leaveRequests;

    TextView txtRejected;
    TextView txtAccepted;

    ImageView btnBack;

    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_leave_request_as_hr);
        leavesGridView = findViewById(R.id.leavesGridView);
        txtNoData = findViewById(R.id.txtNoData);
        txtAccepted = findViewById(R.id.txtAccepted);
        txtRejected = findViewById(R.id.txtRejected);
        // This id comes from the com.tnblibertypower.attendance R class, and onClick compares
        // against the same one, so both references must change together.
        btnBack = findViewById(com.tnblibertypower.attendance.R.id.btnBack);
        btnBack.setOnClickListener(this);


        String departmentId = Utils.GetDepartmentID();
        String employeeID = Utils.GetEmployeeID();

        leavesGridView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        leavesGridView.addItemDecoration(divider);
        // Lets RecyclerView skip re-measuring itself when item contents change; setAdapter still
        // requests a full layout on each swap.
        leavesGridView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        leavesGridView.setLayoutManager(linearLayoutManager);

        // GetLeaveRequests assigns an empty leaveRequests list before it returns. A tab tap before
        // the response arrives therefore loops over an empty list and shows the no-data text,
        // rather than hitting a null list.
        GetLeaveRequests(departmentId, employeeID);
        txtRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped tab gets white text on a right-rounded background, and the other tab
                // loses its background and goes back to the primary colour.
                txtAccepted.setBackgroundDrawable(null);
                txtAccepted.setTextColor(ContextCompat.getColor(ViewLeaveRequestAsHr.this, R.color.colorPrimary));
                txtRejected.setTextColor(ContextCompat.getColor(ViewLeaveRequestAsHr.this, R.color.white_color));
                txtRejected.setBackgroundResource(R.drawable.custom_right_rounder_button_);
                ArrayList<LeaveRequest> list = new ArrayList<>();
                // Case-insensitive match against Config.REJECTED_LEAVE, so a status that differs
                // from it only in letter case still counts.
                for (LeaveRequest leaveRequest : leaveRequests) {
                    if (leaveRequest.getLeaveStatus().equalsIgnoreCase(Config.REJECTED_LEAVE)) {
                        list.add(leaveRequest);
                    }
                }
                // An empty subset shows the no-data text but still installs an empty adapter
                // below, which clears rows left by the previous tab.
                if (list.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }

                // The adapter gets the filtered copy, so leaveRequests itself is never narrowed by
                // a tab tap.
                adapter = new LeaveRequestAdapterHr(ViewLeaveRequestAsHr.this, list);
                leavesGridView.setAdapter(adapter);

            }
        });

        txtAccepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtRejected.setBackgroundDrawable(null);
                txtRejected.setTextColor(ContextCompat.getColor(ViewLeaveRequestAsHr.this, R.color.colorPrimary));
                txtAccepted.setTextColor(ContextCompat.getColor(ViewLeaveRequestAsHr.this, R.color.white_color));
                // Mirror of the rejected tab: the left-rounded background marks accepted as
                // selected.
                txtAccepted.setBackgroundResource(R.drawable.custom__left_rounder_button_);


                ArrayList<LeaveRequest> list = new ArrayList<>();
                for (LeaveRequest leaveRequest : leaveRequests) {
                    // Same case-insensitive comparison, against Config.ACCEPTED_LEAVE.
                    if (leaveRequest.getLeaveStatus().equalsIgnoreCase(Config.ACCEPTED_LEAVE)) {
                        list.add(leaveRequest);
                    }
                }
                if (list.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }
                adapter = new LeaveRequestAdapterHr(ViewLeaveRequestAsHr.this, list);
                leavesGridView.setAdapter(adapter);
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only btnBack is registered with this listener; the tabs have their own anonymous
        // listeners.
        if (view.getId() == com.tnblibertypower.attendance.R.id.btnBack) {
            finish();
        }
    }

    private void GetLeaveRequests(String departmentID, String employeeID) {
        leaveRequests = new ArrayList<>();
        // The HUD is cancellable, but nothing here ties its dismissal to the request, so the
        // callbacks still run afterwards and check isShowing before dismissing.
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting leave requests....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        String signedInEmployeeID = Utils.GetEmployeeID();
        // The request sends only the department id, with 0 for both filter flags and empty date
        // bounds.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Config.BaseUrl + "api/hr/leave/getPendingLeaveReqForHR?depID=" + departmentID + "&isFilterByDate=0&isFilterByDep=0&fromDate=&toDate=", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if "Success" is missing or not boolean, which lands in the
                    // catch below.
                    Boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        JSONArray array = jsonObject.getJSONArray("Data");
                        // getJSONArray throws instead of returning null. If Success is true but
                        // Data is empty, no adapter is set and the no-data text keeps its current
                        // visibility.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                LeaveRequest model = new LeaveRequest();
                                JSONObject object = array.getJSONObject(i);
                                // Each field is read with getString, which throws on a missing
                                // key. The catch then reports a failure, but models added earlier
                                // stay in leaveRequests: a failure at i = 3 leaves three rows for
                                // the tabs to filter.
                                String id = object.getString("Req_No");
                                String leaveType = object.getString("TypeName");
                                String name = object.getString("Name");
                                String empNo = object.getString("EmpNo");
                                String applyDate = object.getString("ApplyDate");
                                String leaveFrom = object.getString("LeaveFrom");
                                String leaveTo = object.getString("LeaveTo");
                                String leaveCount = object.getString("LeaveCount");
                                String leaveDesc = object.getString("LeaveDesc");
                                String leaveTimeFrom = object.getString("TimeFrom");
                                String leaveTimeTo = object.getString("TimeTo");
                                String leaveZone = object.getString("LeaveZone");

                                model.setID(id);
                                model.setLeaveType(leaveType);
                                model.setEmpName(name);
                                model.setEmpNo(empNo);
                                model.setApplyDate(applyDate);
                                model.setDateFrom(leaveFrom);
                                model.setDateTo(leaveTo);
                                model.setCount(leaveCount);
                                model.setDescription(leaveDesc);
                                model.setTimeFrom(leaveTimeFrom);
                                model.setTimeTo(leaveTimeTo);
                                // LeaveZone is what both the initial filter and the tab filters
                                // compare against the Config status constants.
                                model.setLeaveStatus(leaveZone);
                                leaveRequests.add(model);
                            }
                            // Overridden a few lines down. The final visibility depends only on
                            // whether the rejected subset is empty.
                            txtNoData.setVisibility(View.GONE);

                            // Same filtering as the txtRejected listener, minus the tab styling,
                            // so the rejected requests are what first appears after a load.
                            ArrayList<LeaveRequest> list = new ArrayList<>();
                            for (LeaveRequest leaveRequest : leaveRequests) {
                                if (leaveRequest.getLeaveStatus().equalsIgnoreCase(Config.REJECTED_LEAVE)) {
                                    list.add(leaveRequest);
                                }
                            }
                            if (list.size() > 0) {
                                txtNoData.setVisibility(View.GONE);
                            } else {
                                txtNoData.setVisibility(View.VISIBLE);
                            }

                            adapter = new LeaveRequestAdapterHr(ViewLeaveRequestAsHr.this, list);
                            leavesGridView.setAdapter(adapter);

                        }
                    } else {
                        txtNoData.setVisibility(View.VISIBLE);
                        Toasty.error(ViewLeaveRequestAsHr.this, "Unable to get leave requests.Please try again").show();
                    }
                } catch (Exception exception) {
                    txtNoData.setVisibility(View.VISIBLE);
                    Toasty.error(ViewLeaveRequestAsHr.this, "Unable to get leave requests.Please try again").show();
                    Log.e("LoginUser", exception.toString());
                }

                // Placed after the try/catch so the HUD is dismissed on the success, Success-false
                // and exception paths alike.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network or HTTP failure leaveRequests stays empty, so later tab taps show the
                // no-data text.
                txtNoData.setVisibility(View.VISIBLE);
                Toasty.error(ViewLeaveRequestAsHr.this, "Unable to get leave requests.Please try again").show();
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }) {
        };
        // Each attempt waits 25000 ms. With Volley's default single retry and backoff multiplier
        // of 1, the retry's timeout grows to 25000 + 25000 × 1 = 50000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley delivers both listeners on the main thread, which is why the callbacks can touch
        // views directly.
        Volley_Controller.getInstance().addToRequestQueue(stringRequest);

    }
}

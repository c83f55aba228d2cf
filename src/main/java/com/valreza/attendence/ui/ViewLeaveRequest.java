/*
 * Lists the leave requests still waiting for this department head's decision. onCreate reads the
 * department and employee ids from Utils, sets up a vertical divided RecyclerView, and calls
 * GetLeaveRequests once. That method shows a progress HUD and sends a Volley GET request. On a
 * successful reply it turns each element of the Data array into a LeaveRequest and hands the list
 * to a LeaveRequestAdapter. Error and exception paths show the empty-state text and a toast, and
 * every path closes the HUD.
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
import com.valreza.attendence.Adapters.LeaveRequestAdapter;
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

public class ViewLeaveRequest extends AppCompatActivity implements View.OnClickListener {


    RecyclerView leavesGridView;
    LeaveRequestAdapter adapter;


    ImageView btnBack;
    TextView txtNoData;
    LinearLayoutManager linearLayoutManager;
    KProgressHUD pDialog;

    /**
     * Filled only by the response listener and passed to the adapter once the loop over the reply
     * finishes.
     */
    ArrayList<LeaveRequest> leaveRequests;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_leave_request);

        leavesGridView = findViewById(R.id.leavesGridView);
        txtNoData = findViewById(R.id.txtNoData);


        btnBack = findViewById(com.tnblibertypower.attendance.R.id.btnBack);
        btnBack.setOnClickListener(this);

        // Both ids are read once when the screen opens, so the list reflects the session's user at
        // that moment.
        String departmentID = Utils.GetDepartmentID();
        String hodID = Utils.GetEmployeeID();

        leavesGridView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        leavesGridView.addItemDecoration(dividerItemDecoration);
        leavesGridView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        leavesGridView.setLayoutManager(linearLayoutManager);


        //API CAll Function Call
        GetLeaveRequests(departmentID, hodID);
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener, and it simply closes the screen.
        if (v.getId() == com.tnblibertypower.attendance.R.id.btnBack) {
            finish();
        }
    }

    /**
     * Resets the list, shows the HUD, and queues the request. Parsing and view updates happen
     * afterwards in the response listeners.
     */
    private void GetLeaveRequests(String departmentId, final String hodId) {
        leaveRequests = new ArrayList<>();

        // The HUD can be cancelled by the user without stopping the request, which is why the
        // listeners check isShowing first.
        pDialog = KProgressHUD.create(ViewLeaveRequest.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting leave requests....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        String employeeID = Utils.GetEmployeeID();

        // The department id and the logged-in employee id become the depID and hodID query values.
        final String url = Config.BaseUrl + "api/hr/leave/getPendingLeaveReqForHOD?depID=" + departmentId + "&hodID=" + employeeID;

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getBoolean throws when Success is missing, which sends the reply to the
                    // catch below.
                    boolean success = object.getBoolean("Success");

                    if (success) {
                        JSONArray employeeArray = object.getJSONArray("Data");
                        // If Success is true but Data is empty, no adapter is set and the
                        // empty-state text keeps its layout visibility.
                        if (employeeArray != null && employeeArray.length() > 0) {
                            for (int i = 0; i < employeeArray.length(); i++) {
                                // One LeaveRequest is built per array element. getString throws on
                                // any missing key, and that jumps to the catch, so one bad element
                                // hides the whole list.
                                LeaveRequest leaveRequest = new LeaveRequest();

                                JSONObject ob = employeeArray.getJSONObject(i);

                                String Req_No = ob.getString("Req_No");
                                String TypeName = ob.getString("TypeName");
                                String Name = ob.getString("Name");
                                String EmpNo = ob.getString("EmpNo");
                                String ApplyDate = ob.getString("ApplyDate");
                                String LeaveFrom = ob.getString("LeaveFrom");
                                String LeaveTo = ob.getString("LeaveTo");
                                String LeaveCount = ob.getString("LeaveCount");
                                String LeaveDesc = ob.getString("LeaveDesc");
                                String TimeFrom = ob.getString("TimeFrom");
                                String TimeTo = ob.getString("TimeTo");

                                leaveRequest.setID(Req_No);
                                leaveRequest.setLeaveType(TypeName);
                                leaveRequest.setEmpName(Name);
                                leaveRequest.setEmpNo(EmpNo);
                                leaveRequest.setApplyDate(ApplyDate);
                                leaveRequest.setDateFrom(LeaveFrom);
                                leaveRequest.setDateTo(LeaveTo);
                                leaveRequest.setCount(LeaveCount);
                                leaveRequest.setDescription(LeaveDesc);
                                leaveRequest.setTimeFrom(TimeFrom);
                                leaveRequest.setTimeTo(TimeTo);

                                leaveRequests.add(leaveRequest);

                            }

                            // The adapter is created only after every element has parsed, so a
                            // partly filled list is never shown.
                            txtNoData.setVisibility(View.GONE);
                            adapter = new LeaveRequestAdapter(ViewLeaveRequest.this, leaveRequests);
                            leavesGridView.setAdapter(adapter);
                        }
                    } else {
                        // A reply with Success false is reported with the same message as a
                        // network failure.
                        txtNoData.setVisibility(View.VISIBLE);
                        Toasty.error(ViewLeaveRequest.this, "Unable to get leave requests.Please try again").show();
                    }
                } catch (Exception e) {
                    // Catches malformed JSON and missing fields, logs the exception and shows the
                    // generic message.
                    txtNoData.setVisibility(View.VISIBLE);
                    Toasty.error(ViewLeaveRequest.this, "Unable to get leave requests.Please try again").show();
                    Log.e("LoginUser", e.toString());
                }

                // Placed after the try and catch so the HUD closes whether parsing succeeded or
                // failed.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for connection failures and timeouts after Volley's retries are used up.
                txtNoData.setVisibility(View.VISIBLE);
                Toasty.error(ViewLeaveRequest.this, "Unable to get leave requests.Please try again").show();

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }) {
        };


        // Adding request to request strReq.
        int socketTimeout = 25000;//25 seconds you can change it
        // Each attempt waits 25,000 ms, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes onto the app-wide queue. Its listeners run later on the main thread,
        // after onCreate has returned.
        Volley_Controller.getInstance().addToRequestQueue(strReq);
    }
}

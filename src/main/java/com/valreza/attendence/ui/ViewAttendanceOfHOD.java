/*
 * Shows a department head's attendance for a single day, starting with today and fetched again
 * whenever a different date is chosen. GetAttendance sends a Volley GET request and parses the
 * four arrays in the reply into the all, late, absent and leave lists. It then shows late, absent
 * and leave records merged into one defaulter list. Two floating buttons switch the list between
 * all records and defaulters using the lists already held, with no new request. The third button
 * opens ShowDateDialog, which updates particularDate and the header and then calls GetAttendance
 * again.
 */
package com.valreza.attendence.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valreza.attendence.Adapters.TodayAttendanceAdapterForHOD;
import com.valreza.attendence.Models.Attendance;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.github.clans.fab.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAttendanceOfHOD extends AppCompatActivity implements View.OnClickListener {


    RecyclerView leavesGridView;


    ImageView btnBack;

    TextView txtDate, txtNoData;
    LinearLayoutManager linearLayoutManager;
    KProgressHUD pDialog;

    TodayAttendanceAdapterForHOD adapter;

    /**
     * particularDate is sent as both ends of the requested date range. It is reassigned before
     * every fetch, first in onCreate and later by the date dialog.
     */
    String departmentID = "1", particularDate = "";

    FloatingActionButton fabDefaulter, fabFilter, fabChangeTime;

    /**
     * Each fetch replaces these lists. GetAttendance creates them empty before sending, so they are
     * never null, only empty, until a response arrives.
     */
    ArrayList<Attendance> allAttendance, lateAttendances, leavesAttendances, absentsAttendances;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_leave_request_for_hod);

        leavesGridView = findViewById(R.id.leavesGridView);
        txtNoData = findViewById(R.id.txtNoData);
        txtDate = findViewById(R.id.txtDate);

        btnBack = findViewById(com.tnblibertypower.attendance.R.id.btnBack);
        btnBack.setOnClickListener(this);

        leavesGridView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        leavesGridView.addItemDecoration(dividerItemDecoration);
        leavesGridView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        leavesGridView.setLayoutManager(linearLayoutManager);

        // One millis value feeds both the header text and the request date, so the two always name
        // the same day even near midnight.
        long millis = System.currentTimeMillis();
        txtDate.setText("Attendance for " + Utils.ConvertDateForDialog(millis));

        particularDate = Utils.getDateFromMilliSecond(millis);
        //API CAll Function Call
        GetAttendance(departmentID, particularDate);


        fabDefaulter = findViewById(R.id.fabDefaulter);
        fabFilter = findViewById(com.tnblibertypower.attendance.R.id.fabFilter);
        fabChangeTime = findViewById(com.tnblibertypower.attendance.R.id.fabChangeTime);

        // Shows every record from the latest completed fetch. The fields are read at click time,
        // so a press made before the reply arrives shows the empty lists that GetAttendance
        // creates before sending.
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //SetUp Adpter here
                adapter = new TodayAttendanceAdapterForHOD(ViewAttendanceOfHOD.this, allAttendance);
                leavesGridView.setAdapter(adapter);

                // The list is shown either way. Only the empty-state text depends on the count.
                if (allAttendance != null && allAttendance.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }
        });

        // Rebuilds the defaulter list in the order late, absent, leave, the same order used after
        // a fetch. An employee found in two arrays appears twice. For example, 2 late, 1 absent
        // and 0 leave records give 3 rows and hide the empty-state text.
        fabDefaulter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Attendance> defaulterAttendances = new ArrayList<>();
                defaulterAttendances.addAll(lateAttendances);
                defaulterAttendances.addAll(absentsAttendances);
                defaulterAttendances.addAll(leavesAttendances);
                //SetUp Adpter here
                adapter = new TodayAttendanceAdapterForHOD(ViewAttendanceOfHOD.this, defaulterAttendances);
                leavesGridView.setAdapter(adapter);

                if (defaulterAttendances.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }
        });

        fabChangeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is an inner class, so confirming a date can update this activity's
                // header and particularDate and start a new fetch.
                new ViewAttendanceOfHOD.ShowDateDialog(ViewAttendanceOfHOD.this).show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this activity as its click listener, so this is the sole
        // id handled.
        if (v.getId() == com.tnblibertypower.attendance.R.id.btnBack) {
            finish();
        }
    }

    /**
     * Resets all four lists, shows a progress HUD and queues the request. Parsing and view updates
     * happen later in the listeners. A failure leaves the lists empty but keeps whatever adapter
     * an earlier fetch set.
     */
    private void GetAttendance(String departmentId, final String particularDate) {
        allAttendance = new ArrayList<>();
        lateAttendances = new ArrayList<>();
        absentsAttendances = new ArrayList<>();
        leavesAttendances = new ArrayList<>();

        // The HUD is cancellable, so the user can close it while the request keeps running. Both
        // listeners check isShowing before dismissing it.
        pDialog = KProgressHUD.create(ViewAttendanceOfHOD.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting attendance....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        String tag_string_req = Config.BaseUrl;

        Utils.GetEmployeeID();
        // The logged-in employee's id is sent as hodNo. The server selects records by this id and
        // the date range.
        String employeeID = Utils.GetEmployeeID();

        // fromDate and toDate carry the same value, so one day is requested. For a date string d,
        // the query ends with fromDate=d&toDate=d.
        final String url = Config.BaseUrl + "api/hr/hrbase/getEmployeeAttendanceForHOD01?hodNo=" + employeeID
                + "&fromDate=" + particularDate + "&toDate=" + particularDate;

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getBoolean throws if Success is missing or not a boolean. The catch below
                    // then shows the generic error.
                    boolean success = object.getBoolean("Success");

                    if (success) {
                        // All four arrays must be present. If any key is missing, the code jumps
                        // to the catch before the adapter is replaced.
                        JSONObject jsonObj = object.getJSONObject("Resposne");
                        JSONArray allDataArray = jsonObj.getJSONArray("AllData");
                        JSONArray hodLateEmps = jsonObj.getJSONArray("LateData");
                        JSONArray hodAbsentEmps = jsonObj.getJSONArray("AbsentData");
                        JSONArray hodLeaveEmps = jsonObj.getJSONArray("LeaveData");


                        allAttendance = Utils.getAttendance(allDataArray);
                        lateAttendances = Utils.getAttendance(hodLateEmps);
                        absentsAttendances = Utils.getAttendance(hodAbsentEmps);
                        leavesAttendances = Utils.getAttendance(hodLeaveEmps);

                        // After a fetch, the defaulter view is shown by default, matching what
                        // fabDefaulter builds.
                        ArrayList<Attendance> defaulterAttendances = new ArrayList<>();
                        defaulterAttendances.addAll(lateAttendances);
                        defaulterAttendances.addAll(absentsAttendances);
                        defaulterAttendances.addAll(leavesAttendances);
                        //SetUp Adpter here
                        adapter = new TodayAttendanceAdapterForHOD(ViewAttendanceOfHOD.this, defaulterAttendances);
                        leavesGridView.setAdapter(adapter);

                        if (defaulterAttendances.size() > 0) {
                            txtNoData.setVisibility(View.GONE);
                        } else {
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A reply with Success false is treated as no data for that date. The
                        // previous adapter stays attached under the empty-state text.
                        txtNoData.setVisibility(View.VISIBLE);
                        Toasty.error(ViewAttendanceOfHOD.this, "No Attendance record found.").show();
                    }
                } catch (Exception e) {
                    // Catches malformed JSON and missing keys. The exception is logged, and the
                    // user only sees the generic message.
                    txtNoData.setVisibility(View.VISIBLE);
                    Toasty.error(ViewAttendanceOfHOD.this, "Unable to get attendance.Please try again").show();
                    Log.e("LoginUser", e.toString());
                }

                // Runs after both the success and failure branches, so the HUD closes on every
                // parsed or unparsed reply.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for network failures and timeouts once Volley's retries are used up.
                txtNoData.setVisibility(View.VISIBLE);
                Toasty.error(ViewAttendanceOfHOD.this, "Unable to get attendance.Please try again").show();

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }) {
        };


        // Adding request to request strReq.
        int socketTimeout = 25000;//25 seconds you can change it
        // Each attempt waits 25,000 ms. With Volley's default retry count and backoff multiplier,
        // the timeout grows for the retry instead of failing after the first wait.
        strReq.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley delivers both listeners on the main thread, which is why they can update views
        // directly.
        Volley_Controller.getInstance().addToRequestQueue(strReq);
    }


    /**
     * A date picker dialog bound to the enclosing activity. Confirming rewrites the activity's
     * date state and fetches again.
     */
    public class ShowDateDialog extends Dialog implements View.OnClickListener {

        public Context c;
        DatePicker datePicker;
        TextView txtDone, txtTitle, txtCancel;

        public ShowDateDialog(Context a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.date_picker_dialog);

            datePicker = findViewById(com.tnblibertypower.attendance.R.id.datePicker);
            txtTitle = findViewById(R.id.txtTitle);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            // Limits picking to today or earlier, so no request is made for a future day.
            datePicker.setMaxDate(System.currentTimeMillis());

            txtTitle.setText("Choose Particular Date");

            txtCancel = findViewById(R.id.btnOnCancel);
            txtDone = findViewById(R.id.btnOK);

            txtDone.setOnClickListener(this);
            txtCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.btnOK:
                    // The label and particularDate are updated before GetAttendance, so the new
                    // request uses the chosen date.
                    long selectedDate = Utils.getDateFromDatePicker(datePicker);
                    // The conversions can throw on an unusable date. In that case the dialog still
                    // closes, and no fetch is made.
                    try {
                        txtDate.setText("Attendance for " + Utils.ConvertDateForDialog(selectedDate));
                        particularDate = Utils.getDateFromMilliSecond(selectedDate);
                        // Dismissing before GetAttendance means the new progress HUD appears over
                        // the activity instead of behind this dialog.
                        dismiss();

                        GetAttendance(departmentID, particularDate);
                    } catch (Exception ex) {
                        dismiss();
                        Toast.makeText(ViewAttendanceOfHOD.this, "End Date", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btnOnCancel:
                    // Cancel closes the dialog and leaves the current date and list unchanged.
                    dismiss();
                    break;
            }
        }
    }


}

/*
 * Loads and shows, for one chosen day and department, the late, absent and leave lists that come
 * back from a single HTTP GET. Three text tabs switch which of those lists the RecyclerView shows.
 * onCreate wires the views and calls GetAttendance for today; the department dialog and the date
 * dialog change departmentID or particularDate and then call GetAttendance again. GetAttendance
 * owns the shared state: it empties the department and attendance lists before each request, and a
 * successful response refills them, reselects the Late tab and shows or hides the empty-state
 * text. Tab clicks only read those lists, so they reflect whatever the last finished response
 * left.
 */
package com.valreza.attendence.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.valreza.attendence.Adapters.TodayAttendanceAdapterAsCeo;
import com.valreza.attendence.Models.Attendance;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.Department;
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

/**
 * Shows one day's late, absent and leave records for one department. Opens on today and department
 * "1"; the date button and the department filter both reload through GetAttendance.
 */
public class ViewAttendanceAsCeo  extends AppCompatActivity implements View.OnClickListener {

    /**
     * The single list view used by all three tabs; it uses a vertical LinearLayoutManager.
     */
    RecyclerView leavesGridView;

    LinearLayoutManager linearLayoutManager;
    FloatingActionButton fabFilter;
    FloatingActionButton fabChangeTime;

    /**
     * Shown when the selected list is empty or a load fails; GetAttendance leaves it unchanged
     * until the response or error arrives.
     */
    TextView txtNoData;
ImageView btnBack;
    TextView txtLate;
    TextView txtAbsentees;
    TextView txtLeaves;
    TextView txtDate;

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, and tapping it finishes the
        // activity.
        if (v.getId() == com.tnblibertypower.attendance.R.id.btnBack) {
            finish();
        }

    }

    /**
     * These lists are replaced, not cleared, on each load: GetAttendance assigns fresh empty lists
     * before the request, and a successful response assigns the lists built by
     * Utils.getAttendance. Code that kept an older list reference will not see the new data.
     */
    ArrayList<Attendance> lateAttendances;
    ArrayList<Attendance> absentsAttendances;
    ArrayList<Attendance> leavesAttendances;
    TodayAttendanceAdapterAsCeo adapter;
    /**
     * Filled from the response's Departments array in the order the server sends it, so the filter
     * dialog's item index maps straight back into this list.
     */
    ArrayList<Department> departments;
    /**
     * Sent as depID. It starts at "1" and only the filter dialog changes it, so the date dialog
     * reloads with the last department chosen.
     */
    String departmentID="1";
    /**
     * Holds the HUD from the latest GetAttendance call. Both listeners dismiss it only if it is
     * still showing, because the user can cancel it first.
     */
    KProgressHUD pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_view_leave_request_as_ceo);
        leavesGridView = findViewById(R.id.leavesGridView);

        txtNoData = findViewById(R.id.txtNoData);
        txtDate = findViewById(R.id.txtDate);
        txtLate = findViewById(R.id.txtLate);
        txtAbsentees = findViewById(R.id.txtAbsentees);
        txtLeaves = findViewById(R.id.txtLeaves);
        btnBack = findViewById(com.tnblibertypower.attendance.R.id.btnBack);

        btnBack.setOnClickListener(this);

        leavesGridView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
        );
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        leavesGridView.addItemDecoration(divider);
        leavesGridView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leavesGridView.setLayoutManager(linearLayoutManager);
        // The same instant feeds both the visible label and the date string sent to the server, so
        // the label and the first query name the same day.
        long timeCurrent = System.currentTimeMillis();

        txtDate.setText("Attendance for " + Utils.ConvertDateForDialog(timeCurrent));
        // Set here before the first load. Field initializers run before onCreate, so the field's
        // "" starting value is overwritten before any request uses it.
        particularDate =Utils.getDateFromMilliSecond(timeCurrent);
        // First load uses department "1" and today's date.
        GetAttendance(departmentID,particularDate);

        // Each tab click builds a new adapter over the current list. GetAttendance replaces the
        // lists, so switching tabs after a reload shows the new data. The selected tab gets white
        // text and its rounded background, and the other two are cleared.
        txtAbsentees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtLate.setBackgroundDrawable(null);
                txtLeaves.setBackgroundDrawable(null);
                txtLate.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));
                txtLeaves.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));

                txtAbsentees.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this,R.color.white_color));
                txtAbsentees.setBackgroundResource(R.drawable.custom__center_rounder_button_);
                adapter = new TodayAttendanceAdapterAsCeo(ViewAttendanceAsCeo.this,absentsAttendances);
                leavesGridView.setAdapter(adapter);

                // An empty or null list shows the no-data text in place of a blank list.
                if(absentsAttendances!=null && absentsAttendances.size()>0){
                    txtNoData.setVisibility(View.GONE);
                }
                else
                {
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }
        });

        txtLeaves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtLeaves.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this,R.color.white_color));
                txtLeaves.setBackgroundResource(R.drawable.custom_right_rounder_button_);
                txtLate.setBackgroundDrawable(null);
                txtLate.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));
                txtAbsentees.setBackgroundDrawable(null);

                txtAbsentees.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));

                adapter = new TodayAttendanceAdapterAsCeo(ViewAttendanceAsCeo.this,leavesAttendances);
                leavesGridView.setAdapter(adapter);

                if(leavesAttendances!=null && leavesAttendances.size()>0){
                    txtNoData.setVisibility(View.GONE);
                }
                else
                {
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }
        });

        txtLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                txtAbsentees.setBackgroundDrawable(null);
                txtLeaves.setBackgroundDrawable(null);

                txtAbsentees.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));
                txtLeaves.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));
                txtLate.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this,R.color.white_color));
                txtLate.setBackgroundResource(R.drawable.custom__left_rounder_button_);
                adapter = new TodayAttendanceAdapterAsCeo(ViewAttendanceAsCeo.this,lateAttendances);
                leavesGridView.setAdapter(adapter);

                if(lateAttendances!=null && lateAttendances.size()>0){
                    txtNoData.setVisibility(View.GONE);
                }
                else
                {
                    txtNoData.setVisibility(View.VISIBLE);
                }

            }
        });




        fabFilter = this.findViewById(com.tnblibertypower.attendance.R.id.fabFilter);
        fabChangeTime = this.findViewById(com.tnblibertypower.attendance.R.id.fabChangeTime);
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a successful response has filled departments. GetAttendance
                // empties the list at the start of every load, so the filter stays inert during a
                // load and after a failed one.
                if(departments!=null && departments.size()>0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(ViewAttendanceAsCeo.this);
                    builder.setTitle("Choose Department");

                    ArrayList<String> items = new ArrayList<>();



                    // Names are added in list order, so the index which in the click callback
                    // picks the matching Department.
                    for(Department dept:departments){
                        items.add(dept.getName());
                    }

                    final String[] finalArray = items.toArray(new String[items.size()]);
                    builder.setItems(finalArray, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Stored before reloading so that later date changes keep this
                            // department.
                            departmentID = departments.get(which).getID();

                            String deptName=departments.get(which).getName();
                            // Reloads the currently chosen date for the new department; this call
                            // empties departments, and the response refills it.
                            GetAttendance(departmentID,particularDate);

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                }

            }
        });

        fabChangeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and its picker is never given a start date, so
                // it does not reopen on the previously chosen day.
                ShowDateDialog showDateDialog = new ShowDateDialog(ViewAttendanceAsCeo.this);
                showDateDialog.show();

            }
        });
    }

    /**
     * Date string sent as both fromDate and toDate. It is set from the current time in onCreate
     * and from the date dialog's OK button.
     */
    String particularDate ="";
    private void GetAttendance(String departmentId, String date) {
        departments = new ArrayList<>();


        // Fresh empty lists and an adapter over the empty late list clear the grid at once, so
        // rows from the previous date or department are not shown while the request runs.
        lateAttendances = new ArrayList<>();
        absentsAttendances = new ArrayList<>();
        leavesAttendances = new ArrayList<>();
        adapter = new TodayAttendanceAdapterAsCeo(ViewAttendanceAsCeo.this, lateAttendances);
        leavesGridView.setAdapter(adapter);

        // Cancellable, so the user can close the spinner while the request carries on; the
        // listeners then find it not showing and skip the dismiss.
        pDialog = KProgressHUD.create(ViewAttendanceAsCeo.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting attendance....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // fromDate and toDate both take date, so the server is asked for a one-day range. For
        // department "1" the query starts depID=1&empNO= followed by the number from
        // Utils.GetEmployeeID().
        String url =  Config.BaseUrl+"api/hr/hrbase/getEmployeeAttendanceSummaryDepWise02?depID="+departmentId+"&empNO="+ Utils.GetEmployeeID()+"&fromDate="+date+"&toDate="+date;

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws if Success is missing or not boolean-like, and the
                            // catch below then shows the generic error.
                            if(jsonObject.getBoolean("Success")){
                                // Key names must match the server's JSON exactly as spelled here.
                                // If any of the four arrays is missing, getJSONArray throws and
                                // the whole response is handled as a failure in the catch.
                                JSONObject respObject = jsonObject.getJSONObject("Resposne");
                                JSONArray departmentsArray =respObject.getJSONArray("Departments");
                                JSONArray latesJsonArray = respObject.getJSONArray("LateDate");
                                JSONArray absentesJsonArray = respObject.getJSONArray("AbsentData");
                                JSONArray leavesJsonArray = respObject.getJSONArray("LeaveData");
                                // An empty Departments array leaves departments empty, which keeps
                                // the filter button inert.
                                if(departmentsArray!=null && departmentsArray.length()>0){
                                    for(int i=0;i<departmentsArray.length();i++){
                                        Department dept = new Department();
                                        JSONObject object = departmentsArray.getJSONObject(i);
                                        String DepID = object.getString("Depid");
                                        String DepName= object.getString("Depname");
                                        dept.setID(DepID);
                                        dept.setName(DepName);
                                        departments.add(dept);
                                    }
                                }

                                // Each tab's list is built from its own array by
                                // Utils.getAttendance and replaces the empty list assigned before
                                // the request.
                                lateAttendances = Utils.getAttendance(latesJsonArray);
                                absentsAttendances = Utils.getAttendance(absentesJsonArray);
                                leavesAttendances = Utils.getAttendance(leavesJsonArray);


                                // Repeats the Late tab's selection styling, so every successful
                                // load lands on Late whichever tab was chosen before.
                                txtAbsentees.setBackgroundDrawable(null);
                                txtLeaves.setBackgroundDrawable(null);

                                txtAbsentees.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));
                                txtLeaves.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));
                                txtLate.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this,R.color.white_color));
                                txtLate.setBackgroundResource(R.drawable.custom__left_rounder_button_);
                                adapter = new TodayAttendanceAdapterAsCeo(ViewAttendanceAsCeo.this,lateAttendances);
                                leavesGridView.setAdapter(adapter);

                                // The no-data text follows the Late list because Late is the tab
                                // just selected.
                                if(lateAttendances!=null && lateAttendances.size()>0){
                                    txtNoData.setVisibility(View.GONE);
                                }
                                else
                                {
                                    txtNoData.setVisibility(View.VISIBLE);
                                }
                            }
                            else
                            {
                                // When Success is false the lists stay empty from the start of the
                                // call, so the grid is blank and the no-data text and toast
                                // explain why.
                                txtNoData.setVisibility(View.VISIBLE);
                                Toasty.error(ViewAttendanceAsCeo.this,"No Attendance record found.").show();
                            }
                        } catch (Exception e) {
                            // Any JSON error, including a missing key, ends here with the generic
                            // message; the exception text is logged under the tag "LoginUser".
                            txtNoData.setVisibility(View.VISIBLE);
                            Toasty.error(ViewAttendanceAsCeo.this,"Unable to get attendance.Please try again").show();
                            Log.e("LoginUser",e.toString());

                        }
                        // This block sits outside the try, so the HUD is dismissed after both the
                        // success and the failure branches.
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failure after Volley's retry. The grid keeps the empty adapter
                // set before the request, and the tab highlight stays as it was.
                txtNoData.setVisibility(View.VISIBLE);
                Toasty.error(ViewAttendanceAsCeo.this,"Unable to get attendance.Please try again").show();

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }) {
        };



        // 25 000 ms timeout, one retry, backoff multiplier 1.0. The retry waits 50 s, so the
        // error listener can fire after about 75 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                1.0f));




        // Volley_Controller.getInstance() supplies the request queue. Volley delivers both
        // listeners on the main thread, which lets them change views directly.
        Volley_Controller.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * An inner, non-static class, so the OK button can write the activity's txtDate and
     * particularDate and call GetAttendance directly.
     */
    public class ShowDateDialog extends Dialog implements android.view.View.OnClickListener {

        /**
         * Holds the context passed to the constructor; the toast in onClick uses the outer
         * activity instead.
         */
        public Context c;

        TextView txtDone;
        TextView txtCancel;
        TextView txtTitle;

        DatePicker datePicker;

        public ShowDateDialog(Context a) {
            super(a);
            c=a;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before setContentView, because a window feature cannot be requested once
            // content is set; the layout supplies its own title text.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.date_picker_dialog);

            datePicker = findViewById(com.tnblibertypower.attendance.R.id.datePicker);
            txtTitle = findViewById(R.id.txtTitle);

            Calendar cal = Calendar.getInstance();
            long timeCurrent = System.currentTimeMillis();
            cal.setTimeInMillis(timeCurrent);
            // Caps the picker at the current moment, so only today or an earlier day can be
            // chosen.
            datePicker.setMaxDate(timeCurrent);
            txtTitle.setText("Choose Particular Date");


            txtCancel = findViewById(R.id.btnOnCancel);
            txtDone = findViewById(R.id.btnOK);
            txtDone.setOnClickListener(this);
            txtCancel.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btnOK:

                    // Utils.getDateFromDatePicker turns the picked day into milliseconds, which
                    // then feed both the label and the query string, just as the current time does
                    // in onCreate.
                    long timeFrom = Utils.getDateFromDatePicker(datePicker);

                    try {
                        txtDate.setText("Attendance for " + Utils.ConvertDateForDialog(timeFrom));
                        particularDate =Utils.getDateFromMilliSecond(timeFrom);
                        // Dismissed before the reload so the progress spinner from GetAttendance is
                        // not behind this dialog.
                        dismiss();
                        GetAttendance(departmentID,particularDate);



                    } catch (Exception e) {
                        // If formatting or the reload throws, the dialog still closes and a short
                        // toast appears. particularDate already holds the new date when only
                        // GetAttendance threw, and still holds the old one when the earlier steps
                        // failed.
                        dismiss();
                        Toast.makeText(ViewAttendanceAsCeo.this, "End Date", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btnOnCancel:
                    // Cancel closes the dialog without changing particularDate or starting a
                    // reload.
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}

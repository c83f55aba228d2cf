/*
 * Shows one department's attendance for a single day and lets the user narrow the list or load
 * another day. onCreate takes the department from the launching intent, or a stored default, and
 * fetches today's records. The date dialog fetches again for a chosen day, and the filter dialog
 * swaps the adapter between all rows, absentees and leaves. Each fetch queues one Volley GET
 * request, turns every JSON entry into an Attendance with a status code and display text, and
 * replaces the shared attendancesRecord list and the adapter. Both dialogs are inner classes, so
 * they read and replace the activity's fields directly.
 */
package com.valreza.attendence.ui;

import android.app.Activity;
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.Adapters.TodayAttendanceAdapter;
import com.valreza.attendence.Models.Attendance;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.StringUtils;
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

public class TodayAttendenceActivity extends AppCompatActivity
{
    RecyclerView attendanceGridView;
    FloatingActionButton fabFilter,fabChangeTime;
    TextView tvTitle;
    ImageView btnBack;
    /**
     * Full result of the latest fetch, from which the filter dialog builds its subsets. A fetch
     * replaces it with an empty list and fills it only after a response arrives, so filtering
     * while a request is running finds no rows.
     */
    ArrayList<Attendance> attendancesRecord;
    /**
     * Current adapter, always replaced rather than updated when the shown rows change, whether
     * from a new fetch or a filter choice.
     */
    TodayAttendanceAdapter adapter;
    /**
     * Progress HUD for the request in flight. Each fetch creates a new one and overwrites this
     * reference, and both response paths dismiss whichever HUD it points to.
     */
    KProgressHUD pDialog;
    /**
     * Department sent with every fetch, including those from the date dialog. It keeps the value
     * resolved in onCreate.
     */
    String departmentID="";
    String departmentName="";
    Toolbar toolbar;
    LinearLayoutManager linearLayoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__today_attendence);
        attendanceGridView=findViewById(com.tnblibertypower.attendance.R.id.attendanceGridView);
        fabFilter=findViewById(com.tnblibertypower.attendance.R.id.fabFilter);
        tvTitle=findViewById(com.tnblibertypower.attendance.R.id.tvTitle);
        btnBack=findViewById(com.tnblibertypower.attendance.R.id.btnBack);
        fabChangeTime=findViewById(com.tnblibertypower.attendance.R.id.fabChangeTime);
        toolbar=findViewById(R.id.toolbar);
        attendanceGridView.setItemAnimator(new DefaultItemAnimator());
        attendanceGridView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        attendanceGridView.setHasFixedSize(true);
        linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        attendanceGridView.setLayoutManager(linearLayoutManager);
        // Either extra may be absent. An empty or missing department ID is replaced by the stored
        // one below, and a missing name leaves the layout's own title text.
        departmentID=getIntent().getStringExtra("DepartmentID");
        departmentName=getIntent().getStringExtra("DepartmentName");
        if (StringUtils.isEmpty(departmentID))
        {
            departmentID=Utils.GetDepartmentID();
        }
        if (!StringUtils.isEmpty(departmentName))
        {
            tvTitle.setText(departmentName);
        }
        // The filter works only on rows already loaded and never sends a new request.
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogClass cdd=new CustomDialogClass(TodayAttendenceActivity.this);
                cdd.show();

            }
        });

        fabChangeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDateDialog dateDialog=new ShowDateDialog(TodayAttendenceActivity.this);
                dateDialog.show();
            }
        });

        // The first load uses the device's current time, formatted by the same helper the date
        // dialog uses, so every request sends its date in one format.
        long today=System.currentTimeMillis();
        String date=Utils.getDateFromMilliSecond(today);
        GetTodayDepartmentAttendance(departmentID,date);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Loads one day's attendance for a department and rebuilds the list. The list field is reset
     * first, a cancellable progress HUD is shown, and then a GET request is queued. The listeners
     * run later, when the server answers, so this method returns before any rows exist.
     */
    private void GetTodayDepartmentAttendance(String departmentID,String date)
    {
        attendancesRecord=new ArrayList<>();
        // Cancellable, so the user can hide the HUD with back. The request keeps running and still
        // fills the list when it returns.
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting attendance....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // fromDate and toDate carry the same value, so the range is one day. empNO and allEmp are
        // fixed, so only the department and date change between calls.
        String url= Config.BaseUrl + "api/hr/hrbase/getEmployeeAttendanceDepWise?empNO=0&" +
                "depID=" + departmentID +"&fromDate=" +date + "&toDate=" + date + "&allEmp=1";
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                // These hold the current entry's display values. Every branch below sets status
                // and remarks, and the time fields are read again from each entry before they are
                // changed.
                String empName = "";
                String empRemarks="";
                String strDate = "";
                String status = "";
                String strTimeIn = "";
                String strTimeOut = "";
                // Malformed JSON, a missing required key, or a non-numeric threshold passed to
                // Integer.parseInt all land in the catch below, which shows the same error toast.
                // Rows parsed before the failure are already in attendancesRecord, but no new
                // adapter is set.
                try {
                    JSONObject result = new JSONObject(response);
                    // A false Success shows an error toast and leaves the previous adapter on
                    // screen, although attendancesRecord is already empty.
                    Boolean success = result.getBoolean("Success");
                    if (success)
                    {
                        JSONArray attendanceArray = result.getJSONArray("Resposne");
                        // An empty array also replaces the adapter, so no rows from the previous
                        // date stay on screen.
                        if (attendanceArray != null)
                        {
                            // Each entry maps to exactly one Attendance, in response order. The
                            // AType code decides the status and how blank times are filled.
                            for (int i = 0; i < attendanceArray.length(); i++)
                            {
                                Attendance attendance = new Attendance();
                                JSONObject attendanceObject = attendanceArray.getJSONObject(i);
                                empName = attendanceObject.getString("Name");
                                strDate = attendanceObject.getString("Cal_date");
                                strTimeIn=attendanceObject.getString("TIME_IN");
                                strTimeOut=attendanceObject.getString("TIME_OUT");
                                String Type=attendanceObject.getString("AType");
                                String LeaveType=attendanceObject.optString("LeaveType");
                                String calType=attendanceObject.getString("Cal_type");
                                if (Type.equalsIgnoreCase("O"))
                                {
                                    empRemarks="On Time";
                                    // Overtime is checked before lateness, so a row that is both
                                    // late in and late out ends as "Late". For example, with a
                                    // late threshold of "10", a difference of 12 gives "Late",
                                    // while exactly 10 keeps the earlier remark because the test
                                    // is strictly greater.
                                    if (!StringUtils.isEmpty(strTimeOut))
                                    {
                                        // The threshold is read as a string and parsed for every
                                        // entry, and the time out is compared against the
                                        // configured end time.
                                        String otMinutes=Utils.GetOverTimeMinutes();
                                        int timeDiff=Utils.GetTimeDifference(Utils.GetOnEndTime(),strTimeOut);
                                        if (timeDiff >Integer.parseInt(otMinutes))
                                        {
                                            empRemarks="Over Time";
                                        }
                                    }
                                    if (!StringUtils.isEmpty(strTimeIn))
                                    {
                                        String lateMinutes = Utils.GetLateMinutes();
                                        int timeDiff = Utils.GetTimeDifference(Utils.GetOnStartTime(), strTimeIn);
                                        if (timeDiff > Integer.parseInt(lateMinutes)) {
                                            empRemarks = "Late";
                                        }
                                        status = "O";
                                    }
                                    else
                                    {
                                        // A missing time in replaces any overtime remark with
                                        // "Unavailable", because this runs after the overtime
                                        // check.
                                        status = "O";
                                        strTimeIn="Unavailable";
                                        empRemarks="Unavailable";
                                    }
                                }
                                else if (Type.equalsIgnoreCase("L"))
                                {
                                    // Leave rows show "Leave" for both times and the leave type as
                                    // the remark. optString returns an empty string instead of
                                    // throwing when LeaveType is absent.
                                    empRemarks=""+LeaveType;
                                    status="L";
                                    strTimeIn="Leave";
                                    strTimeOut="Leave";
                                }
                                else if (Type.equalsIgnoreCase("G"))
                                {
                                    empRemarks=""+calType;
                                    status="G";
                                    // The calendar type fills time out only when time in was also
                                    // blank. An entry with a time in but no time out therefore
                                    // reaches the "Unavailable" fallback below.
                                    if (StringUtils.isEmpty(strTimeIn))
                                    {
                                        strTimeIn=calType;
                                        if (StringUtils.isEmpty(strTimeOut))
                                        {
                                            strTimeOut=calType;
                                        }
                                    }
                                }
                                else if (Type.equalsIgnoreCase("W"))
                                {
                                    // Both branches give status "W". They differ only in that a
                                    // blank time in lets the calendar type fill the blank time
                                    // slots. The remark is the calendar type either way.
                                    if (!StringUtils.isEmpty(strTimeIn))
                                    {
                                        status="W";
                                    }
                                    else
                                    {
                                        if (StringUtils.isEmpty(strTimeIn))
                                        {
                                            strTimeIn=calType;
                                        }
                                        if (StringUtils.isEmpty(strTimeOut))
                                        {
                                            strTimeOut=calType;
                                        }
                                        status="W";
                                    }
                                    empRemarks=calType;

                                }
                                else if (Type.equalsIgnoreCase("A"))
                                {
                                    // This "A" status is what the filter dialog's absentee option
                                    // selects on.
                                    empRemarks="Absent";
                                    status="A";
                                    strTimeIn="Absent";
                                    strTimeOut="Absent";
                                }
                                else {
                                    // An unknown code keeps the times as received and leaves the
                                    // status blank. Such rows appear under the all option but
                                    // match neither filter.
                                    empRemarks="";
                                    status="";
                                }
                                attendance.setName(empName);
                                attendance.setDate(strDate);
                                attendance.setStatus(status);
                                // Final fallback: any time still blank after the branch, such as a
                                // missing time out in the "O" or "G" cases, is shown as
                                // "Unavailable".
                                if (StringUtils.isEmpty(strTimeIn))
                                {
                                    strTimeIn="Unavailable";
                                }
                                if (StringUtils.isEmpty(strTimeOut))
                                {
                                    strTimeOut="Unavailable";
                                }
                                attendance.setTimeIn(strTimeIn);
                                attendance.setTimeOut(strTimeOut);
                                attendance.setRemarks(empRemarks);
                                attendancesRecord.add(attendance);
                            }
                            // The adapter is rebuilt from the complete list, which clears any
                            // filter the user applied to earlier data.
                            adapter = new TodayAttendanceAdapter(TodayAttendenceActivity.this, attendancesRecord);
                            attendanceGridView.setAdapter(adapter);
                        }
                    } else {
                        Toasty.error(TodayAttendenceActivity.this, "Unable to get.Please try again").show();
                    }
                } catch (Exception ex) {
                    Toasty.error(TodayAttendenceActivity.this, "Unable to get.Please try again").show();
                    Log.e("LoginUser", ex.toString());
                }
                // Dismissed after every parsed response, success or failure, so the HUD closes
                // once the server has answered.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts end here after the retry. The previous rows stay on
                // screen while attendancesRecord is already empty.
                Toasty.error(TodayAttendenceActivity.this, "Unable to get.Please try again").show();
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }) {

        };
        // The first try gets 25 seconds and one retry is allowed. With a backoff multiplier of
        // 1.0, Volley doubles the timeout for the retry, so the worst case waits about 75 seconds
        // before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(25000,
                1,
                1.0f));

        // Adding request to request queue
        Volley_Controller.getInstance().addToRequestQueue(req);
    }

    /**
     * Filter menu over the rows already loaded. Each option replaces the adapter with all rows or
     * a subset chosen by status code, without a new request. An empty subset keeps the current
     * rows and shows an info toast, and every click ends by dismissing the dialog.
     */
    public class CustomDialogClass extends Dialog implements android.view.View.OnClickListener
    {
        public Activity context;
        public Dialog d;
        private TextView txtLeaves=null;
        private TextView txtAbsentees=null;
        private TextView txtAllDays=null;
        private TextView cancelTxt=null;

        public CustomDialogClass(Activity context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title bar is removed before setContentView, because window features must be
            // requested before content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.sharing_custom_dialog);
            txtLeaves = findViewById(R.id.txtLeaves);
            txtAbsentees = findViewById(R.id.txtAbsentees);
            txtAllDays = findViewById(R.id.txtAllDays);
            cancelTxt = findViewById(R.id.cancelTxt);
            txtLeaves.setOnClickListener(this);
            txtAbsentees.setOnClickListener(this);
            txtAllDays.setOnClickListener(this);
            cancelTxt.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.cancelTxt:
                    dismiss();
                    break;
                case R.id.txtAllDays:
                {
                    // Rebuilds from the full list, which also restores it after a subset was
                    // shown.
                    adapter = new TodayAttendanceAdapter(TodayAttendenceActivity.this, attendancesRecord);
                    attendanceGridView.setAdapter(adapter);
                }
                break;
                case R.id.txtAbsentees:
                {
                    // The subset holds the same Attendance objects as attendancesRecord, matched
                    // by status code without regard to case.
                    ArrayList<Attendance> absentees = new ArrayList<>();
                    for (Attendance attendance : attendancesRecord)
                    {
                        if(attendance.getStatus().equalsIgnoreCase("A"))
                        {
                            absentees.add(attendance);
                        }
                    }
                    // When no row matches, the adapter is left alone so the current list stays
                    // visible.
                    if (absentees.size() >0)
                    {
                        adapter = new TodayAttendanceAdapter(TodayAttendenceActivity.this, absentees);
                        attendanceGridView.setAdapter(adapter);
                    }
                    else
                    {
                        Toasty.info(TodayAttendenceActivity.this, "No Absentees record available for given time duration.").show();
                    }
                    dismiss();
                }
                break;
                case R.id.txtLeaves:
                {
                    ArrayList<Attendance> leaves = new ArrayList<>();
                    for (Attendance attendance : attendancesRecord)
                    {
                        if(attendance.getStatus().equalsIgnoreCase("L"))
                        {
                            leaves.add(attendance);
                        }
                    }
                    if (leaves.size() >0)
                    {
                        adapter = new TodayAttendanceAdapter(TodayAttendenceActivity.this, leaves);
                        attendanceGridView.setAdapter(adapter);
                    }
                    else
                    {
                        Toasty.info(TodayAttendenceActivity.this, "No leaves record available for given time duration.").show();
                    }
                    dismiss();
                }
                break;
                default:
                    break;
            }
            // Runs after every case, including the all option, which has no dismiss of its own.
            dismiss();
        }
    }

    /**
     * Day picker for loading another day. Future days cannot be picked. Confirming converts the
     * chosen date and reloads the same department for it, while cancel just closes the dialog.
     */
    public class ShowDateDialog extends Dialog implements android.view.View.OnClickListener
    {
        public Context context;
        DatePicker datePicker;
        TextView txtCancel,txtDone,txtTitle;
        public ShowDateDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.date_picker_dialog);
            datePicker = findViewById(com.tnblibertypower.attendance.R.id.datePicker);
            txtTitle=findViewById(R.id.txtTitle);
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            // The upper limit is the moment the dialog opens, so today is the latest day that can
            // be picked.
            datePicker.setMaxDate(System.currentTimeMillis());
            txtTitle.setText("Choose Particular Date");
            txtCancel=findViewById(R.id.btnOnCancel);
            txtDone=findViewById(R.id.btnOK);
            txtDone.setOnClickListener(this);
            txtCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btnOK:
                {
                    // The picked day is turned into milliseconds and then formatted by the same
                    // helper as the first load, so the date format sent to the server does not
                    // change.
                    long millisDateTime=Utils.getDateFromDatePicker(datePicker);
                    try
                    {
                        String date=Utils.getDateFromMilliSecond(millisDateTime);
                        dismiss();
                        // The dialog is dismissed before the fetch, so it is closed before the
                        // fetch's progress HUD appears.
                        GetTodayDepartmentAttendance(departmentID,date);
                    }
                    catch (Exception ex)
                    {
                        // If formatting throws, no request is sent. The dialog closes with a short
                        // toast and the list keeps its previous rows.
                        dismiss();
                        Toast.makeText(TodayAttendenceActivity.this,"End Date",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case R.id.btnOnCancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Collects a leave request from the user and posts it to a server with Volley. On creation it
 * fetches the leave types into a spinner and seeds the date fields with today. Choosing the type
 * named "Short leave" switches the from/to fields to start and end times on one chosen date; any
 * other type uses a day range. Three inner dialogs write the user's picks into shared activity
 * fields (minDate, maxDate, minTime, maxTime, shortLeaveDate, timeFrom, timeTo) and refresh the
 * labels. Submit checks for a reason and a network, then makeFinalCall builds a JSON body from
 * those fields and shows a success or error dialog from the reply.
 */
package com.valreza.attendence.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.Leave;
import com.valreza.attendence.Models.StringUtils;
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestLeaveActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView btnBack;
    Spinner leaveTypeSpinner;
    /**
     * Stays "" until the spinner lands on an entry whose name is not "Select Leave Type";
     * makeFinalCall sends it as LeaveTypeID whatever its value.
     */
    String selectedLeaveTypeId = "";

    /**
     * Parallel ID and name lists, indexed by spinner position; GetLeaveType replaces this object
     * and appends to both lists in the same order, so position i of one matches position i of the
     * other.
     */
    Leave leaves;

    Button btnSubmit;
    /**
     * Created and shown in GetLeaveType; makeFinalCall and MakeLeaveFinalCall only call show() and
     * dismiss() on it, so they rely on GetLeaveType having run first.
     */
    KProgressHUD pDialog;

    TextView txtFromDate,txtToDate,txtReason,txtShortLeaveDate;
    TextView txtTotalDays,txtChooseTimeLabel;
    LinearLayout btnFromDate,btnToDate;

    /**
     * Set from Utils.getTimeFromMilliSecond; makeFinalCall reparses this text with the pattern
     * "hh:mm a" when isShortLeave is true.
     */
    String timeFrom = "00:00";

    String timeTo = "00:00";

    /**
     * Epoch milliseconds bounding a multi-day leave; -1 means unset, but SetDates sets both to the
     * current time during onCreate.
     */
    long maxDate = -1;
    long minDate = -1;

    /**
     * The single day of a short leave, sent as both LeaveFrom and LeaveTo.
     */
    long shortLeaveDate = -1;
    /**
     * Epoch milliseconds of the short leave's start and end; -1 until the first "Short leave"
     * selection seeds 9:00 and 11:00 of the current day.
     */
    long minTime = -1;
    long maxTime = -1;
    /**
     * Both are overwritten with the Req_No and OTP values from a successful submit reply.
     */
    int requestID = -1 ;
    int password = -1;
    /**
     * Decides whether the from/to buttons open time or date pickers and which branch of
     * makeFinalCall fills the body.
     */
    boolean isShortLeave = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_leave_request);

        leaveTypeSpinner = findViewById(R.id.leaveTypeSpinner);
        btnSubmit = findViewById(R.id.btnSubmit);

        txtShortLeaveDate = findViewById(R.id.txtShortLeaveDate);
        txtChooseTimeLabel = findViewById(R.id.txtChooseTimeLabel);
        txtFromDate = findViewById(R.id.txtFromDate);
        txtReason = findViewById(R.id.txtReason);
        txtToDate = findViewById(R.id.txtToDate);

        // Replaces all of this view's paint flags with underline only, whereas the dialogs OR the
        // underline flag into the existing flags.
        txtShortLeaveDate.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        txtTotalDays = findViewById(R.id.txtTotalDays);


        btnFromDate = findViewById(R.id.btnFromDate);
        btnToDate = findViewById(R.id.btnToDate);

        btnBack =  findViewById(com.tnblibertypower.attendance.R.id.btnBack);

        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        btnFromDate.setOnClickListener(this);

        txtShortLeaveDate.setOnClickListener(this);


        // The request is asynchronous, so the spinner has no adapter until the reply arrives;
        // SetDates fills the date labels meanwhile.
        GetLeaveType();

        SetDates();

        // Android calls onItemSelected for the initial position once an adapter is attached, so
        // this runs only after GetLeaveType has filled leaves.
        leaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                // The placeholder name is compared exactly, and GetLeaveType adds no entries of
                // its own, so it only matches if the server sends it.
                if(!leaves.getNames().get(pos).equals("Select Leave Type"))
                {
                    selectedLeaveTypeId = leaves.getIDs().get(pos);

                    if(leaves.getNames().get(pos).equalsIgnoreCase("Short leave"))
                    {
                        isShortLeave = true;

                        // First short-leave selection: builds 9:00 and 11:00 on the same Calendar,
                        // so both share the current seconds and differ by exactly 7,200,000 ms,
                        // which is why the label can be fixed at two hours.
                        if(minTime == -1 || maxTime == -1){

                            long now = System.currentTimeMillis();
                            Calendar cc = Calendar.getInstance();
                            cc.setTimeInMillis(now);
                            cc.set(Calendar.HOUR_OF_DAY,9);
                            cc.set(Calendar.MINUTE,0);

                            long starTime = cc.getTimeInMillis();

                            minTime = starTime;
                            timeFrom = Utils.getTimeFromMilliSecond(minTime);

                            txtFromDate.setText(timeFrom);

                            cc.set(Calendar.HOUR_OF_DAY,11);

                            long endTime = cc.getTimeInMillis();
                            maxTime = endTime;
                            timeTo = Utils.getTimeFromMilliSecond(maxTime);

                            txtToDate.setText(timeTo);

                            txtTotalDays.setText("2 - Hours Leave Request");
                        }
                        else
                        {
                            // A later selection restores the times chosen before, because the
                            // fields may be showing dates from another leave type.
                            txtFromDate.setText(Utils.getTimeFromMilliSecond(minTime));
                            txtToDate.setText(Utils.getTimeFromMilliSecond(maxTime));

                            // Worked example: 9:00 to 11:30 gives 9,000,000 ms, 9000 s, diff 150
                            // minutes, hourse 2 and minute 30, shown as "2.30 - Hours Leave
                            // Request".
                            long diffInSeconds = (maxTime - minTime) / 1000;
                            long diff = diffInSeconds / 60;
                            long hourse = diff / 60 ;

                            timeFrom = Utils.getTimeFromMilliSecond(minTime);

                            timeTo = Utils.getTimeFromMilliSecond(maxTime);

                            txtFromDate.setText(timeFrom);

                            txtToDate.setText(timeTo);

                            String minute = String.valueOf(diff - (hourse * 60));

                            // Single-digit minutes are padded, so 65 minutes shows as "1.05".
                            if(minute.length() == 1)
                                minute = "0" + minute;

                            // Only more than one whole hour gets the plural; 0 or 1 hour uses
                            // "Hour".
                            if(hourse > 1)
                                txtTotalDays.setText(hourse + "." + minute + " - Hours Leave Request");
                            else
                                txtTotalDays.setText(hourse + "." + minute + " - Hour Leave Request");
                        }

                        txtShortLeaveDate.setVisibility(View.VISIBLE);
                        txtChooseTimeLabel.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        txtShortLeaveDate.setVisibility(View.GONE);
                        txtChooseTimeLabel.setVisibility(View.GONE);
                        isShortLeave = false;

                        // Restores the day range text, since the from/to labels may still be
                        // showing short-leave times.
                        if(minDate != -1 && maxDate != -1)
                        {
                            txtFromDate.setText(Utils.ConvertDateForDialog(minDate));
                            txtToDate.setText(Utils.ConvertDateForDialog(maxDate));

                            // Integer division by 86,400,000 ms truncates partial days and the +1
                            // counts both ends; an equal pair gives 1, and a gap of 1.5 days gives
                            // 1 + 1 = 2.
                            long totalDays = ((maxDate-minDate) / 86400000 )+ 1;

                            txtTotalDays.setText(totalDays+"-Day Leave Request");
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Dispatches by view id for the back button, submit, the two range buttons and the short-leave
     * date label.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case com.tnblibertypower.attendance.R.id.btnBack:

                finish();

                break;
            case R.id.btnSubmit:

                // The reason is checked before the network, so an empty reason is reported even
                // when offline.
                if(StringUtils.isEmpty(txtReason.getText().toString())){
                    Toasty.error(RequestLeaveActivity.this,"Add leave request reason.").show();
                }
                else if (!Utils.isNetWorkAvailable(RequestLeaveActivity.this))
                {
                    Toasty.error(RequestLeaveActivity.this,"No internet available.").show();
                }
                else
                    makeFinalCall();

                break;
            case R.id.btnFromDate:

                // From opens its picker with true; confirming it chains to the matching To picker.
                if(isShortLeave)
                {
                    new ShowTimePickerDialog(RequestLeaveActivity.this,true).show();
                }
                else {
                    new ShowDateDialog(RequestLeaveActivity.this,true).show();
                }
                break;
            case R.id.btnToDate:

                if(isShortLeave)
                {
                    new ShowTimePickerDialog(RequestLeaveActivity.this,false).show();
                }
                else {
                    new ShowDateDialog(RequestLeaveActivity.this,false).show();
                }
                break;

            // Only visible for short leave, where it picks the single day the times apply to.
            case R.id.txtShortLeaveDate:

                new ShowShortLeaveDateDialog(RequestLeaveActivity.this).show();

                break;
        }

    }

    /**
     * Starts with a range of today to today, so totalDays is 0 / 86,400,000 + 1 = 1 and the label
     * reads "1-Day Leave Request".
     */
    void SetDates()
    {
        long now = System.currentTimeMillis();

        minDate = now;
        shortLeaveDate = now;
        txtFromDate.setText(Utils.ConvertDateForDialog(now));
        txtShortLeaveDate.setText(Utils.ConvertDateForDialog(shortLeaveDate));


        txtToDate.setText(Utils.ConvertDateForDialog(now));

        maxDate = now;

        long totalDays = ((maxDate-minDate) / 86400000 )+ 1;

        txtTotalDays.setText(totalDays+"-Day Leave Request");
    }



    /**
     * Each call builds a fresh Leave, so a repeated call does not append to earlier lists.
     */
    private void GetLeaveType(){

        leaves = new Leave();

        pDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait")
                .setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f).show();

        String url = Config.BaseUrl+"api/hr/leave/getLeaveTypesWeb";

        StringRequest leaveTypesRequest = new StringRequest(Request.Method.GET,url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{

                    JSONObject jsonObject = new JSONObject(response);

                    // getBoolean throws if "Success" is missing, which lands in the catch below;
                    // the HUD is still dismissed after it.
                    Boolean isSuccess = jsonObject.getBoolean("Success");

                    if(isSuccess)
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");

                        // An empty Data array leaves the spinner without an adapter, so no type is
                        // ever selected.
                        if(jsonArray != null && jsonArray.length() > 0)
                        {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject dataObject = jsonArray.getJSONObject(i);

                                // TypeID is read as an int and kept as a string for LeaveTypeID;
                                // each ID is added together with its name, keeping the two lists
                                // aligned.
                                leaves.getIDs().add(dataObject.getInt("TypeID")+"");
                                leaves.getNames().add(dataObject.getString("TypeName")+"");

                            }

                            // Creating adapter for spinner
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(RequestLeaveActivity.this, R.layout.each_spinner_item, leaves.getNames());

                            // Drop down layout style
                            dataAdapter.setDropDownViewResource(R.layout.each_spinner_item);

                            // attaching data adapter to spinner
                            leaveTypeSpinner.setAdapter(dataAdapter);

                        }

                    }

                }catch (Exception e){
                    Log.e("LoginUser",e.toString());
                }

                if(pDialog !=null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }


            }
        },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A network failure only hides the HUD; the spinner stays empty and
                // selectedLeaveTypeId stays "".
                if(pDialog !=null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
            }
        }) {

        };

        // 25-second timeout with Volley's default retry count and backoff multiplier.
        leaveTypesRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley_Controller.getInstance().addToRequestQueue(leaveTypesRequest);

    }

    /**
     * Sends the leave request; the empty strings go out as blank values for the request number,
     * dates, OTP and status.
     */
    void makeFinalCall(){

        pDialog.show();

        try {
            // Same inclusive day count as the labels; short leave overrides it to 1 below.
            long totalDays = ((maxDate-minDate) / 86400000 )+ 1;

            JSONObject leaveDatas = new JSONObject();

            leaveDatas.put("RowID","");
            leaveDatas.put("EmpName",Utils.GetEmployeeName());
            leaveDatas.put("Req_No","");
            leaveDatas.put("LeaveTypeID",selectedLeaveTypeId);
            leaveDatas.put("EmpNo",Utils.GetEmployeeID());
            leaveDatas.put("EmpContactNo",Utils.GetEmployeeMobileNo());
            leaveDatas.put("ApplyDate","");

            if(isShortLeave)
            {
                totalDays = 1;
                leaveDatas.put("LeaveFrom",Utils.getDateFromMilliSecond(shortLeaveDate));
                leaveDatas.put("LeaveTo",Utils.getDateFromMilliSecond(shortLeaveDate));

                // Converts the displayed 12-hour times to 24-hour text, e.g. "02:30 PM" becomes
                // "14:30"; a ParseException jumps to the outer catch, so no request is queued.
                String format = "HH:mm";

                SimpleDateFormat formatter = new SimpleDateFormat(format);

                String extractFormat = "hh:mm a";

                SimpleDateFormat extractFromFormatter = new SimpleDateFormat(extractFormat);

                Date d1 = extractFromFormatter.parse(timeFrom);
                Date d2 = extractFromFormatter.parse(timeTo);

                leaveDatas.put("TimeFrom",formatter.format(d1));
                leaveDatas.put("TimeTo",formatter.format(d2));
            }
            else {
                leaveDatas.put("LeaveFrom",Utils.getDateFromMilliSecond(minDate));
                leaveDatas.put("LeaveTo",Utils.getDateFromMilliSecond(maxDate));

                // Non-short leave always sends midnight times and relies on LeaveFrom/LeaveTo for
                // the range.
                leaveDatas.put("TimeFrom","00:00");
                leaveDatas.put("TimeTo","00:00");
            }



            leaveDatas.put("LeaveCount",totalDays);
            leaveDatas.put("LeaveDesc",txtReason.getText().toString());

            leaveDatas.put("AddUser","MOBILE-APP");
            leaveDatas.put("AddDate","");
            leaveDatas.put("AddSystemName","ONLINE");

            leaveDatas.put("OTP","");
            leaveDatas.put("Leave_Status_Id","");

            String url = Config.BaseUrl+"api/hr/leave/leaveRequest";

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, leaveDatas,
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                JSONObject jsonObject = response;

                                Boolean isSuccess = jsonObject.getBoolean("Success");
                                String message = jsonObject.getString("Response");

                                // On success only the first Data element is read; getInt throws if
                                // Req_No or OTP is absent, and the catch then dismisses the HUD
                                // without a dialog.
                                if(isSuccess)
                                {
                                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                                    JSONObject dataObject = jsonArray.getJSONObject(0);

                                    requestID = dataObject.getInt("Req_No");
                                    password = dataObject.getInt("OTP");

                                    ShowSuccessDialog(RequestLeaveActivity.this,"Success","Your leave request has been sent.");
                                }
                                else
                                    ShowErrorDialog(RequestLeaveActivity.this,"Error",message);

                                // Dismissed after the dialog is shown; the catch below dismisses
                                // it too, so the HUD does not stay up on a parse failure.
                                pDialog.dismiss();

                            } catch (Exception e) {
                                pDialog.dismiss();
                            }

                            // The response carries the OTP, so its body is not logged
                            Log.e("Final Call", "Leave request response received.");
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network and HTTP failures only hide the HUD and log; the user sees no
                    // dialog.
                    pDialog.dismiss();

                    Log.d("TAG", error.getMessage() + "," + error.toString());

                }
            }) {

                // JsonObjectRequest takes its body from leaveDatas, so this empty map is not what
                // forms the body.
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

                // Returns bare "application/json" in place of JsonRequest's default value that
                // adds a charset.
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

            };

            // 20-second timeout with Volley's default retry count and backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // getHeaders is declared to throw AuthFailureError, which this surrounding try also
            // covers.
            Log.e("TAG", jsonObjReq.getHeaders().toString());
            // Adding request to request queue
            Volley_Controller.getInstance().addToRequestQueue(jsonObjReq);

        } catch (Exception e) {

        }


    }

    /**
     * OK only closes the dialog, leaving the form open so the user can edit and resubmit.
     */
    public void ShowErrorDialog(Context activity, String title, String message) {

        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * OK also calls finish(), closing the request screen after a successful submit or confirm.
     */
    public void ShowSuccessDialog(Context activity, String title, String message) {

        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        alertDialog.show();
    }

    /**
     * Posts the request number, employee number and OTP to the confirm endpoint; uses the same
     * HUD, headers and timeout as makeFinalCall.
     */
    void MakeLeaveFinalCall(String otp,String requestNumber){
         pDialog.show();

        try {
            JSONObject leaveDatas = new JSONObject();

            leaveDatas.put("LeaveNo",requestNumber);
            leaveDatas.put("EmpNo",Utils.GetEmployeeID());
            leaveDatas.put("OTP",otp);

            String url = Config.BaseUrl+"api/hr/leave/leaveConfirm";

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, leaveDatas,
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                JSONObject jsonObject = response;

                                Boolean isSuccess = jsonObject.getBoolean("Success");
                                Boolean operationResult = jsonObject.getBoolean("OperationResult");
                                String message = jsonObject.getString("Response");

                                // Both flags must be true for success; if either is false the
                                // server's Response text is shown as an error.
                                if(isSuccess && operationResult)
                                {
                                    ShowSuccessDialog(RequestLeaveActivity.this,"Success",message);
                                }
                                else
                                    ShowErrorDialog(RequestLeaveActivity.this,"Error",message);

                                pDialog.dismiss();

                            } catch (Exception e) {
                                pDialog.dismiss();
                            }

                            Log.e("Final Call", response.toString());
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();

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

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Log.e("TAG", jsonObjReq.getHeaders().toString());
            // Adding request to request queue
            Volley_Controller.getInstance().addToRequestQueue(jsonObjReq);

        } catch (Exception e) {

        }
    }

    /**
     * Date picker used for the multi-day range; isFromDate chooses whether OK writes minDate or
     * maxDate.
     */
    public class ShowDateDialog extends Dialog implements View.OnClickListener {

        public Context context;
        TextView txtTitle;
        TextView txtDone,txtCancel;
        DatePicker datePicker;
        boolean isFromDate = false;


        public ShowDateDialog(Context context,boolean isFromDate) {
            super(context);
            this.context=context;
            this.isFromDate = isFromDate;
        }



        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.date_picker_dialog);
            datePicker = findViewById(com.tnblibertypower.attendance.R.id.datePicker);
            datePicker.setCalendarViewShown(false);
            txtTitle = findViewById(R.id.txtTitle);
            txtTitle.setPaintFlags(txtTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            Calendar calendar = Calendar.getInstance();
            long now = System.currentTimeMillis();

            calendar.setTimeInMillis(now);

            if(isFromDate)
                txtTitle.setText("Choose From date ? ");
            else {
                txtTitle.setText("Choose To date ? ");
                // The To picker cannot go earlier than the current minDate, which keeps maxDate -
                // minDate non-negative when chosen here.
                datePicker.setMinDate(minDate);
            }

            txtCancel =  findViewById(R.id.btnOnCancel);
            txtDone = findViewById(R.id.btnOK);

            txtDone.setOnClickListener(this);
            txtCancel.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btnOnCancel:

                    dismiss();

                    break;
                case R.id.btnOK:

                    // Confirming From stores minDate and at once opens a To dialog, so a start
                    // pick always chains to an end pick; the day count is only refreshed when To
                    // is confirmed, so cancelling that dialog leaves the old count shown.
                    long milliSeconds = Utils.getDateFromDatePicker(datePicker);

                    if(isFromDate)
                    {
                        minDate = milliSeconds;

                        txtFromDate.setText(Utils.ConvertDateForDialog(minDate));

                        new RequestLeaveActivity.ShowDateDialog(RequestLeaveActivity.this,false).show();

                    }
                    else {

                        maxDate = milliSeconds;

                        txtToDate.setText(Utils.ConvertDateForDialog(maxDate));

                        // E.g. a To date two days after From at the same time of day gives
                        // 172,800,000 / 86,400,000 + 1 = 3.
                        long totalDays = ((maxDate-minDate) / 86400000 )+ 1;

                        txtTotalDays.setText(totalDays+"-Day Leave Request");
                    }

                    dismiss();

                    break;
            }

        }
    }

    /**
     * Time picker for short leave; the From step stores minTime and chains to the To step, which
     * validates, formats and shows both times.
     */
    public class ShowTimePickerDialog extends Dialog implements View.OnClickListener {

        public Context context;
        TextView txtTitle;
        TextView txtDone,txtCancel;
        TimePicker timePicker;
        boolean isFromDate = false;

        public ShowTimePickerDialog(Context context,boolean isFromDate) {
            super(context);
            this.context=context;
            this.isFromDate = isFromDate;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.time_picker_dialog);
            timePicker = findViewById(R.id.timePicker);
            txtTitle = findViewById(R.id.txtTitle);
            txtTitle.setPaintFlags(txtTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            Calendar calendar = Calendar.getInstance();
            long now = System.currentTimeMillis();

            calendar.setTimeInMillis(now);

            if(isFromDate)
                txtTitle.setText("Choose Start time ? ");
            else
                txtTitle.setText("Choose End time ? ");

            txtCancel = findViewById(R.id.btnOnCancel);
            txtDone = findViewById(R.id.btnOK);

            txtDone.setOnClickListener(this);
            txtCancel.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btnOnCancel:

                    dismiss();

                    break;
                case R.id.btnOK:

                    // The picker value is converted to milliseconds by Utils and compared against
                    // minTime below.
                    long milliSeconds = Utils.getTimeFromTimePicker(timePicker);

                    if(isFromDate)
                    {
                        // Labels are left alone here; they are refreshed only when a valid end
                        // time is confirmed.
                        minTime = milliSeconds;
                        new RequestLeaveActivity.ShowTimePickerDialog(RequestLeaveActivity.this,false).show();
                    }
                    else {
                        maxTime  = milliSeconds;

                        long diffInSeconds = (maxTime - minTime) / 1000;
                        long diff = diffInSeconds / 60;
                        long hourse = diff / 60 ;

                        // An end that is not at least one whole minute after the start is
                        // rejected, e.g. 10:00 to 9:30 gives -30 minutes; the return skips dismiss
                        // so the dialog stays open, but maxTime already holds the rejected value.
                        if(diff <= 0)
                        {
                            Toast.makeText(RequestLeaveActivity.this,"You choose wrong time for leave.",Toast.LENGTH_LONG).show();
                            return;
                        }

                        timeFrom = Utils.getTimeFromMilliSecond(minTime);

                        timeTo = Utils.getTimeFromMilliSecond(maxTime);

                        txtFromDate.setText(timeFrom);

                        txtToDate.setText(timeTo);

                        // Minutes left after whole hours; 150 minutes gives 150 - 2*60 = 30.
                        String minute = String.valueOf(diff - (hourse * 60));

                        if(minute.length() == 1)
                            minute = "0" + minute;

                        if(hourse > 1)
                            txtTotalDays.setText(hourse + "." + minute + " - Hours Leave Request");
                        else
                            txtTotalDays.setText(hourse + "." + minute + " - Hour Leave Request");
                    }

                    dismiss();

                    break;
            }

        }
    }

    /**
     * Picks the single day of a short leave; unlike the To date dialog it sets no minimum date on
     * the picker.
     */
    public class ShowShortLeaveDateDialog extends Dialog implements View.OnClickListener {

        public Context context;
        TextView txtTitle;
        TextView txtDone,txtCancel;
        DatePicker datePicker;


        public ShowShortLeaveDateDialog(Context context) {
            super(context);
            this.context=context;
        }



        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.date_picker_dialog);
            datePicker = findViewById(com.tnblibertypower.attendance.R.id.datePicker);
            datePicker.setCalendarViewShown(false);
            txtTitle = findViewById(R.id.txtTitle);
            txtTitle.setPaintFlags(txtTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            Calendar calendar = Calendar.getInstance();
            long now = System.currentTimeMillis();

            calendar.setTimeInMillis(now);

            txtTitle.setText("Choose date");

            txtCancel =  findViewById(R.id.btnOnCancel);
            txtDone = findViewById(R.id.btnOK);

            txtDone.setOnClickListener(this);
            txtCancel.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btnOnCancel:

                    dismiss();

                    break;
                case R.id.btnOK:

                    long milliSeconds = Utils.getDateFromDatePicker(datePicker);

                    // Only the day is stored; the times sent with it still come from timeFrom and
                    // timeTo.
                    shortLeaveDate = milliSeconds;

                    txtShortLeaveDate.setText(Utils.ConvertDateForDialog(shortLeaveDate));

                    dismiss();

                    break;
            }

        }
    }
}

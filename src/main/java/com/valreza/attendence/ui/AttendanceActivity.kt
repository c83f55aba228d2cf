/*
 * Shows one employee's attendance for a date range in a list, starting with the first of the
 * current month up to now. onCreate gets the employee from the intent extras or from Utils, sets
 * up the RecyclerView and its buttons, then calls fetchAttendance. fetchAttendance sends a Volley
 * GET, turns each JSON row into an Attendance and installs a new AttendanceAdapter. The two inner
 * dialogs work on the activity's fields. The filter dialog rebuilds the adapter from part of
 * attendancesRecord, while the date dialogs run as a chain, start and then end, writing fromDate
 * and toDate before calling fetchAttendance again.
 */
package com.valreza.attendence.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.Adapters.AttendanceAdapter
import com.valreza.attendence.Models.Attendance
import com.valreza.attendence.Models.Config
import com.valreza.attendence.Models.StringUtils
import com.valreza.attendence.Models.Utils
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.kaopiz.kprogresshud.KProgressHUD
import es.dmoral.toasty.Toasty
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_attendence.*
import org.json.JSONArray
import org.json.JSONObject

class AttendanceActivity : AppCompatActivity() {

    /**
     * Progress overlay of the most recent fetch. Each fetchAttendance call replaces it, and both
     * Volley listeners dismiss whatever this field holds when they run.
     */
    private var pDialog: KProgressHUD? = null
    /**
     * Full list from the latest fetch. Each fetchAttendance call makes it a new empty list, and
     * only a successful response fills it. The filter dialog always selects from this list, not
     * from what is shown, so filters do not stack.
     */
    private var attendancesRecord: ArrayList<Attendance>? = null
    /**
     * Epoch milliseconds picked in the start-date dialog, or -1 until one is picked. The end-date
     * dialog uses it as its minimum date, and that dialog only opens after this is set.
     */
    private var fromDate: Long = -1
    /**
     * Epoch milliseconds picked in the end-date dialog, or -1 until then.
     */
    private var toDate: Long = -1
    /**
     * Employee number sent to the API. It comes from the intent, or from Utils.GetEmployeeID()
     * when that extra is empty.
     */
    private var employeeNo: String? = ""
    private var employeeName: String? = ""
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var adapter:AttendanceAdapter?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendence)
        employeeNo = intent.getStringExtra(Config.EmpNo)
        employeeName = intent.getStringExtra(Config.Name)
        // The title is only replaced when a name was passed. The name is lowercased before
        // Utils.capitalizeText, so its input never has upper-case letters.
        if (!StringUtils.isEmpty(employeeName)) {
            tvTitle.text = Utils.capitalizeText(employeeName?.toLowerCase())
        }
        if (StringUtils.isEmpty(employeeNo)) {
            employeeNo = Utils.GetEmployeeID()
        }

        //setting recyclerview components
        attendanceGridView.itemAnimator = DefaultItemAnimator()
        attendanceGridView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        attendanceGridView.setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        attendanceGridView.setLayoutManager(linearLayoutManager)

        // Opens the Leaves / Absentees / All Days filter over the loaded list.
        fabFilter.setOnClickListener {
            CustomDialogClass(this).show()
        }

        // Starts the start-then-end date chain, with now as the latest date the picker allows.
        fabChangeTime.setOnClickListener {
            ShowDateDialog(this, true, System.currentTimeMillis()).show()
        }



        // The first load covers the first of this month up to now. With now on the 17th, daysBack
        // is 16, and stepping back 16 days lands on the 1st at the same clock time. On the 1st,
        // daysBack is 0 and the range is a single day.
        val now = System.currentTimeMillis()
        val endDate = Utils.ConvertDateForDialog(now)
        val cal = Calendar.getInstance()
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val daysBack = day - 1
        cal.setTimeInMillis(now)
        cal.add(Calendar.DAY_OF_MONTH, -daysBack)
        val startDate = Utils.ConvertDateForDialog(cal.getTimeInMillis())
        // The label uses the dialog date format, while the API gets the strings from
        // getDateFromMilliSecond. Both come from the same two millisecond values.
        txtTimeDuration.text = "$startDate - $endDate"
        val startDateFormat = Utils.getDateFromMilliSecond(cal.getTimeInMillis());
        val endDateFormat = Utils.getDateFromMilliSecond(now);
        fetchAttendance(employeeNo, startDateFormat, endDateFormat)

        btnBack.setOnClickListener {
            finish()
        }

    }

    /**
     * Loads rows for employeeNo between two date strings that are already formatted and, on
     * success, replaces the list's adapter. The response listener runs after this method returns,
     * so attendancesRecord stays empty until then.
     */
    private fun fetchAttendance(employeeNo: String?, startDateFormat: String, endDateFormat: String) {
        attendancesRecord = ArrayList<Attendance>()
        // Cancellable, so the user can close the overlay while the request still runs. The
        // response is still applied when it arrives.
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching Attendance...")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()

        // The query is built by plain concatenation, and allEmp is fixed at 1 for every call.
        val URL =
            Config.BaseUrl + "api/hr/hrbase/getEmployeeAttendanceV2?empNO=" + employeeNo + "&fromDate=" + startDateFormat + "&toDate=" + endDateFormat + "&allEmp=1"

        val fetchAttendanceRequest =
            object : StringRequest(
                Request.Method.GET,
                URL,
                Response.Listener { response ->
                    try {

                        // Any JSON error lands in the catch below, which shows the same error
                        // toast: a body that is not an object, a missing key, or a row field that
                        // is absent. Rows parsed before the failure are already in
                        // attendancesRecord, but they are not put on screen, because the adapter
                        // is only set after the loop.
                        val jsonObject = JSONObject(response)
                        // When Success is false, the error toast shows and the previous adapter
                        // stays.
                        val isSuccess = jsonObject.getBoolean("Success")
                        if (isSuccess) {
                            // The key is read exactly as spelled here.
                            val data: JSONArray = jsonObject.getJSONArray("Resposne")
                            // An empty array also replaces the adapter, so an earlier load's rows
                            // never stay on screen under the new range.
                            if (data != null) {
                                for (i in 0 until data.length()) {
                                    val attendance = Attendance()
                                    val attendanceData = data.getJSONObject(i)
                                    val calDate = attendanceData.getString("Cal_date_f")
                                    var timeIn = attendanceData.getString("TIME_IN")
                                    var timeOut = attendanceData.getString("TIME_OUT")
                                    val aType = attendanceData.getString("AType")

                                    val leaveType =
                                        attendanceData.getString("LeaveType")
                                    var calType = attendanceData.getString("Cal_type")

                                    val checkInDateFormat =
                                        attendanceData.getString("CHECKIN_DATE_F")
                                    val checkoutDateFormat =
                                        attendanceData.getString("CHECKOUT_DATE_F")
                                    val checkInDesc = attendanceData.getString("CHECK_IN_DESC")
                                    val checkOutDesc = attendanceData.getString("CHECK_OUT_DESC")
                                    // Status starts as A, so the A branch below keeps it. The
                                    // status drives the filter dialog's Leaves (L) and Absentees
                                    // (A) choices.
                                    var status = "A"
                                    // Present days: the remark starts as On Time. It becomes Over
                                    // Time when there is a check-out described as Overtime, and
                                    // Late when there is a check-in described as Late. The Late
                                    // check runs second, so a day that is both late and overtime
                                    // shows Late. Without a check-in the remark is Unavailable,
                                    // whatever the check-out said.
                                    if (aType.equals("O", true)) {
                                        calType = "On Time"

                                        if (!StringUtils.isEmpty(timeOut)) {
                                            if (checkOutDesc == "Overtime") {
                                                calType = "Over Time"
                                            }
                                        }
                                        if (!StringUtils.isEmpty(timeIn)) {
                                            if (checkInDesc == "Late") {
                                                calType = "Late"
                                            }
                                            status = "O"
                                        } else {
                                            status = "O"
                                            calType = "Unavailable"
                                        }
                                    } else if (aType.equals("L", true)) {
                                        // Leave days show the leave type as the remark and Leave
                                        // in both time slots.
                                        calType = leaveType
                                        status = "L"
                                        timeIn = "Leave"
                                        timeOut = timeIn
                                    } else if (aType.equals("G", true)) {
                                        // G and W rows keep the day type as the remark and differ
                                        // only in status.
                                        status = "G"
                                        // without a check-in, the day type stands in for the times
                                        if (StringUtils.isEmpty(timeIn)) {
                                            timeIn = calType
                                            // A check-out is only filled from the day type when
                                            // the check-in was missing too. A row with a check-in
                                            // but no check-out falls through to Unavailable below.
                                            if (StringUtils.isEmpty(timeOut)) {
                                                timeOut = timeIn
                                            }
                                        }
                                    } else if (aType.equals("W", true)) {
                                        status = "W"
                                        if (StringUtils.isEmpty(timeIn)) {
                                            timeIn = calType
                                            if (StringUtils.isEmpty(timeOut)) {
                                                timeOut = timeIn
                                            }
                                        }
                                    } else if (aType.equals("A", true)) {
                                        // Absent rows keep the default status A.
                                        timeIn = "Absent"
                                        timeOut = "Absent"
                                        calType = "Absent"
                                    } else {
                                        // Any other type clears both status and remark, so such
                                        // rows show under All Days but match neither filter.
                                        status = ""
                                        calType = ""
                                    }
                                    attendance.setDate(calDate)
                                    attendance.setStatus(status)
                                    // Empty times become Unavailable here, whichever branch left
                                    // them empty. For example, a W row whose check-in and day type
                                    // are both empty shows Unavailable twice.
                                    attendance.setTimeIn(if (StringUtils.isEmpty(timeIn)) "Unavailable" else timeIn)
                                    // The formatted check-in and check-out dates are stored as
                                    // received, whatever the type.
                                    attendance.setTimeIn_f(checkInDateFormat)//CHECKIN_DATE_F
                                    attendance.setTimeOut(if (StringUtils.isEmpty(timeOut)) "Unavailable" else timeOut)
                                    attendance.setTimeOut_f(checkoutDateFormat)
                                    attendance.setRemarks(calType)
                                    attendancesRecord!!.add(attendance)
                                }
                                // A new adapter is built on each load instead of the old one being
                                // updated.
                                adapter = AttendanceAdapter(this@AttendanceActivity, attendancesRecord);
                                attendanceGridView.setAdapter(adapter)
                            }
                        } else {
                            Toasty.error(
                                this@AttendanceActivity,
                                "Unable to get.Please try again"
                            ).show()
                        }
                    } catch (e: Exception) {
                        Toasty.error(
                            this@AttendanceActivity,
                            "Unable to get.Please try again"
                        ).show()
                        Log.e("LoginUser", "" + e)
                    }
                    // Runs after both the success path and the catch, so a parse failure also
                    // clears the overlay.
                    if (pDialog != null && pDialog!!.isShowing)
                        pDialog!!.dismiss()
                },
                Response.ErrorListener { error ->
                    Toasty.error(
                        this@AttendanceActivity,
                        "Unable to get.Please try again"
                    ).show()
                    // The network error path keeps the previous adapter and leaves
                    // attendancesRecord as the empty list made above.
                    if (pDialog != null && pDialog!!.isShowing)
                        pDialog!!.dismiss()

                }) {

            }
        // Each attempt has a 25000 ms timeout, with one retry. With backoff multiplier 1, the
        // retry's timeout grows by 25000 × 1, to 50000 ms.
        fetchAttendanceRequest.setRetryPolicy(
            DefaultRetryPolicy(25000, 1, 1f)
        )
        // Queued on the shared queue from Volley_Controller; Volley delivers the listeners on the
        // main thread.
        Volley_Controller.getInstance().addToRequestQueue(fetchAttendanceRequest)

    }

    /**
     * Filter dialog over the last fetched list. Leaves and Absentees show only rows whose status
     * is L or A, case ignored. When none match, the current adapter stays and an info toast shows.
     * All Days restores the full list, and every choice closes the dialog.
     */
    inner class CustomDialogClass(
        var context: Activity
    ) : Dialog(context), View.OnClickListener {
        var d: Dialog? = null
        private lateinit var txtLeaves: TextView
        private lateinit var txtAbsentees: TextView
        private lateinit var txtAllDays: TextView
        private lateinit var cancelTxt: TextView

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.sharing_custom_dialog)
            txtLeaves = findViewById(R.id.txtLeaves)
            txtAbsentees = findViewById(R.id.txtAbsentees)
            txtAllDays = findViewById(R.id.txtAllDays)
            cancelTxt = findViewById(R.id.cancelTxt)
            txtLeaves.setOnClickListener(this)
            txtAbsentees.setOnClickListener(this)
            txtAllDays.setOnClickListener(this)
            cancelTxt.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.txtLeaves -> {
                    var leaveList = ArrayList<Attendance>()
                    // attendancesRecord is set by the fetchAttendance call in onCreate, before the
                    // filter button can be pressed, so it is non-null here. While a reload is
                    // pending it is the new empty list, so both filters report no records.
                    for (a in attendancesRecord!!) {
                        if(a.status.equals("L",true))
                            leaveList.add(a)
                    }
                    if(leaveList.size>0){
                        adapter = AttendanceAdapter(this@AttendanceActivity, leaveList)
                        this@AttendanceActivity.attendanceGridView.setAdapter(adapter)
                    }else{
                        Toasty.info(this@AttendanceActivity,"No leaves record available for given time duration.").show()
                    }
                    dismiss()
                }
                R.id.txtAbsentees -> {
                    var absenteeList = ArrayList<Attendance>()
                    for (a in attendancesRecord!!) {
                        if(a.status.equals("A",true))
                            absenteeList.add(a)
                    }
                    if(absenteeList.size>0){
                        adapter = AttendanceAdapter(this@AttendanceActivity, absenteeList)
                        this@AttendanceActivity.attendanceGridView.setAdapter(adapter)
                    }else{
                        Toasty.info(this@AttendanceActivity,"No Absentees record available for given time duration.").show()
                    }
                    dismiss()
                }
                R.id.txtAllDays -> {
                    // All Days has no dismiss of its own; the one after the when closes the
                    // dialog.
                    adapter = AttendanceAdapter(this@AttendanceActivity, attendancesRecord)
                    this@AttendanceActivity.attendanceGridView.setAdapter(adapter)
                }
                R.id.cancelTxt -> dismiss()
            }
            dismiss()
        }
    }

    /**
     * Date picker dialog used twice in a row. With isFrom true it picks the start date and then
     * opens a second instance for the end date. With isFrom false it picks the end date and
     * reloads. maxTime caps the picker, and each instance is created with the current time.
     */
    inner class ShowDateDialog(
        var c: Context, isFrom: Boolean, maxTime: Long
    ) : Dialog(c), View.OnClickListener {
        var datePicker: DatePicker? = null
        var txtTitle: TextView? = null
        var txtCancel: TextView? = null
        var txtDone: TextView? = null
        var isStartDate: Boolean = isFrom
        var maximumTime: Long = maxTime
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.date_picker_dialog)
            datePicker = findViewById(com.tnblibertypower.attendance.R.id.datePicker)
            txtTitle = findViewById(R.id.txtTitle)
            val startCal = Calendar.getInstance()
            startCal.setTimeInMillis(System.currentTimeMillis())
            // Both dialogs use maximumTime as the picker's upper bound, so dates after the dialog
            // was created cannot be picked; the end date can't come before the start date.
            if (isStartDate) {
                datePicker!!.maxDate = maximumTime
                txtTitle!!.text = "Choose Start Date"
            } else {
                datePicker!!.maxDate = maximumTime
                datePicker!!.minDate = fromDate
                txtTitle!!.text = "Choose End Date"
            }
            txtCancel = findViewById(R.id.btnOnCancel)
            txtDone = findViewById(R.id.btnOK)
            txtDone!!.setOnClickListener(this);
            txtCancel!!.setOnClickListener(this)
        }

        /**
         * Done on the start dialog stores fromDate and opens the end dialog. Done on the end
         * dialog stores toDate, updates the range label and reloads. Cancel on the end dialog
         * triggers no reload although fromDate has already changed, so the label and list keep the
         * old range.
         */
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btnOK -> {
                    // The result is stored in the Long fields as epoch milliseconds.
                    val pickedDate = Utils.getDateFromDatePicker(datePicker)
                    try {
                        if (isStartDate) {
                            fromDate = pickedDate
                            // The end dialog is shown before this one is dismissed, and its
                            // minimum is the fromDate just stored.
                            ShowDateDialog(
                                this@AttendanceActivity,
                                false,
                                System.currentTimeMillis()
                            ).show()
                            dismiss()
                        } else {
                            toDate = pickedDate
                            val stringFromDate = Utils.ConvertDateForDialog(fromDate)
                            // This local toDate holds the formatted string and shadows the field,
                            // so the Long is reached through this@AttendanceActivity.
                            val toDate = Utils.ConvertDateForDialog(
                                this@AttendanceActivity.toDate
                            )
                            this@AttendanceActivity.txtTimeDuration.text = "$stringFromDate - $toDate"
                            val startDate = Utils.getDateFromMilliSecond(fromDate)
                            val endDate = Utils.getDateFromMilliSecond(
                                this@AttendanceActivity.toDate
                            )
                            // Dismissed first; fetchAttendance then shows its own progress
                            // overlay.
                            dismiss()
                            fetchAttendance(employeeNo, startDate, endDate)
                        }
                    } catch (e: Exception) {
                        dismiss()
                        Toast.makeText(this@AttendanceActivity, "End Date", Toast.LENGTH_SHORT).show()
                    }
                }
                R.id.btnOnCancel -> dismiss()

            }
        }
    }

}

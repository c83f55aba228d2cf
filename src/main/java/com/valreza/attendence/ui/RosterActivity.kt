/*
 * Shows the logged-in employee's roster as a list and lets them add an entry, or edit one
 * Utils.isValidDate accepts, through a dialog anchored to the bottom of the screen. onCreate sets
 * up the list and calls fetchEmployeeRoster. When that returns rows, it fills rosterArray,
 * installs a RosterAdapter and preloads shifts via getDailyShift into spinnerArray and
 * shiftNameList. The add button and onEditRosterClick open openRosterDialog, fetching shifts first
 * when none are cached. The dialog writes its picks into the shared fields selectedDate, shiftid,
 * mStartTime and mEndTime, which SubmitRoster posts. The OK button of the result alert closes the
 * form and reloads the roster.
 */
package com.valreza.attendence.ui

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.Adapters.RosterAdapter
import com.valreza.attendence.Models.Roster
import com.valreza.attendence.Models.Shift
import com.valreza.attendence.Models.Utils
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.interfaces.onEditRoster
import com.github.clans.fab.FloatingActionButton
import com.kaopiz.kprogresshud.KProgressHUD

import es.dmoral.toasty.Toasty

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_roster.*

import org.json.JSONObject

/**
 * Implements onEditRoster so that a list row can be edited by position. That position indexes
 * rosterArray directly, so the adapter's rows must stay in the order the roster was parsed.
 */
class RosterActivity : AppCompatActivity(), OnItemSelectedListener, onEditRoster  {


    /**
     * Holds the progress HUD of the latest request. Each request method replaces it, and every
     * response handler dismisses whatever it points to at that moment.
     */
    private var pDialog: KProgressHUD? = null
    /**
     * Month of the date picker's initial date, converted from zero-based to one-based before it
     * goes into selectedDate.
     */
    private var month = 0
    /**
     * Shift id sent as shift_id. It starts as "1", is reset to the first fetched shift by
     * getDailyShift, and is overwritten whenever the spinner selects a position.
     */
    private var shiftid = "1"
    /**
     * Submitted date, built as year-month-day with no zero padding, so day 5 of month index 2 ends
     * in "-3-5".
     */
    private var selectedDate = ""
    /**
     * Roster rows from the last successful fetch, in server order. The list is replaced, not
     * appended to, each time.
     */
    var rosterArray: ArrayList<Roster>? = null
    /**
     * Parsed shifts. The spinner position is used as an index here, so this list must stay
     * parallel to shiftNameList.
     */
    var spinnerArray: ArrayList<Shift?>? = null
    /**
     * Shift descriptions shown in the spinner. When this is null or empty, shifts are not loaded,
     * and both the add and edit paths fetch them before opening the form.
     */
    var shiftNameList: ArrayList<String?>? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Roster row chosen for editing. onEditRosterClick sets it; openRosterDialog prefills from it
     * and SubmitRoster reads its id, but only when the edit flag is true.
     */
    var selectedRoster: Roster?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roster)


        // Vertical list with divider lines. The adapter itself is only set once roster data
        // arrives.
        listview.itemAnimator = DefaultItemAnimator()
        listview.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        listview.setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        listview.layoutManager = linearLayoutManager

        // Loads the roster at startup. Its success path also preloads the shift list, so the add
        // button usually finds shiftNameList already filled.
        fetchEmployeeRoster()

        val fabDefault = findViewById<FloatingActionButton>(R.id.fabChangeTime)

        fabDefault?.setOnClickListener {
            // If shifts are not cached yet, for example because the preload failed or the roster
            // was empty, fetch them and open the form in add mode once they arrive. Otherwise open
            // it at once.
            if (shiftNameList == null || shiftNameList?.size == 0 ) {
                getDailyShift(true,false)
            } else {
                openRosterDialog(shiftNameList!!,false)
            }
        }

    }

    /**
     * GETs the employee's roster and expects JSON with a boolean Success and a Data array of rows.
     * Each row supplies row_id, effective_from_f, start_time_f, end_time_f and ShiftDesc.
     */
    private fun fetchEmployeeRoster() {
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching Roster....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        // The employee number from Utils.GetEmployeeID() is appended as the empNo query parameter.
        val URL : String = "http://roster-api.example:8081/api/hr/employee/roster/get" + "?" + "empNo=" + Utils.GetEmployeeID()
        val stringRequest: StringRequest = object : StringRequest(
            Method.GET, URL ,
            Response.Listener { response ->
                try {
                    val jsonResponse = JSONObject(response)
                    val Success = jsonResponse.getBoolean("Success")
                    if (Success) {
                        // A fresh list is created only when Success is true, so a failed fetch
                        // leaves the previously shown rows in place.
                        rosterArray = ArrayList()
                        val jsonArray = jsonResponse.getJSONArray("Data")
                        // When Data is empty, the adapter is not replaced and no shift preload
                        // starts. The list then keeps showing whatever it showed before.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val id: String = jsonObject.getString("row_id")
                                val date: String = jsonObject.getString("effective_from_f")
                                val startTime = jsonObject.getString("start_time_f")
                                val endTime = jsonObject.getString("end_time_f")
                                val description = jsonObject.getString("ShiftDesc")
                                rosterArray?.add(
                                    Roster(
                                        "" + id,
                                        "" + date,
                                        "" + startTime,
                                        "" + endTime,
                                        "" + description
                                    )
                                )
                            }
                            // The adapter is rebuilt from the new list on every successful fetch,
                            // including reloads after a submit.
                            listview.adapter =
                                RosterAdapter(this, rosterArray)
                            if (pDialog != null && pDialog!!.isShowing) {
                                pDialog!!.dismiss()
                            }

                            // Preloads shifts without opening the form. This call replaces pDialog
                            // with a new HUD.
                            getDailyShift(false,false)

                        }
                    }
                } catch (e: java.lang.Exception) {
                    Log.e("LoginUser", e.toString())
                }

                // This repeats the dismissal so the HUD also closes when Success is false, Data is
                // empty or parsing threw.
                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            },
            Response.ErrorListener { error ->
                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            }) {
        }
        // Ten-second timeout with one retry. A multiplier of 1.0 keeps the retry's timeout at ten
        // seconds.
        stringRequest.retryPolicy = DefaultRetryPolicy(10000, 1, 1.0f)
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }


    /**
     * Fetches every shift from the shift endpoint. toOpenDialog decides whether the form opens
     * once the data arrives, and isEditTrue is passed through to it.
     */
    private fun getDailyShift( toOpenDialog : Boolean , isEditTrue : Boolean) {
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching shift data....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        val URL : String = "http://roster-api.example:8081/api/hr/employee/shift/get"
        val stringRequest: StringRequest = object : StringRequest(
            Method.GET, URL ,
            Response.Listener { response ->
                try {
                    val jsonResponse = JSONObject(response)
                    val Success = jsonResponse.getBoolean("Success")
                    if (Success) {
                        // New lists on each response, so shifts from an earlier fetch never mix
                        // with the new ones.
                        spinnerArray = ArrayList()
                        shiftNameList = ArrayList()
                        val jsonArray = jsonResponse.getJSONArray("Data")

                        shiftNameList?.clear()
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val shiftId: String = jsonObject.getString("ShiftId")
                                val shiftDesc: String? = jsonObject.getString("ShiftDesc")
                                val shiftStartTime = jsonObject.getString("ShiftStartTime")
                                val shiftEndTime = jsonObject.getString("ShiftEndTime")
                                // The Shift is built with placeholder values, then every field is
                                // overwritten from the JSON row.
                                val shift = Shift(
                                    "1",
                                    "",
                                    "",
                                    ""
                                )
                                shift.shiftDesc = shiftDesc
                                shift.shiftEndTime = shiftEndTime
                                shift.shiftId = shiftId
                                shift.shiftStartTime = shiftStartTime
                                spinnerArray!!.add(shift)
                                if (shiftDesc != null) {
                                    shiftNameList?.add(shiftDesc)
                                }
                            }
                            // Defaults shiftid to the first shift, which is also the spinner's
                            // initial entry, so submitting without touching the spinner sends that
                            // shift.
                            shiftid = spinnerArray?.get(0)?.shiftId.toString()
                            if (pDialog != null && pDialog!!.isShowing) {
                                pDialog!!.dismiss()
                            }
                            // The form opens from here only when Data is non-empty. With no
                            // shifts, pressing the button shows just the HUD.
                            if (toOpenDialog) {
                                openRosterDialog(shiftNameList!!,isEditTrue)
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    Log.e("LoginUser", e.toString())
                }

                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            },
            Response.ErrorListener { error ->
                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            }) {
        }
        // Same ten-second, single-retry policy as the roster fetch.
        stringRequest.retryPolicy = DefaultRetryPolicy(10000, 1, 1.0f)
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }

    fun onClick_back(view: View) {
        finish()
    }

    /**
     * Builds a fresh add or edit form on each call, using shiftNames for the spinner. In edit
     * mode, the spinner, times, date and title are prefilled from selectedRoster.
     */
    fun openRosterDialog(shiftNames :ArrayList<String?>, isEditTrue : Boolean) {
        // Times are cleared first so picks from an earlier form cannot be submitted. Edit mode
        // refills them from selectedRoster further down.
        mStartTime = ""
        mEndTime = ""
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dilogue)
        dialog.setCancelable(true)
        dialog.window!!.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The form is anchored to the bottom over a half-dimmed background. The modified
        // attributes are assigned back to the window so the gravity change takes effect.
        val wlp = dialog.window!!.attributes
        wlp.gravity = Gravity.BOTTOM
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window!!.setDimAmount(0.5f)
        dialog.window!!.attributes = wlp
        val btnEndTime: Button = dialog.findViewById(com.tnblibertypower.attendance.R.id.btnEndTime)
        val btnStartTime: Button = dialog.findViewById(com.tnblibertypower.attendance.R.id.btnStartTime)
        val spinner: AppCompatSpinner = dialog.findViewById(com.tnblibertypower.attendance.R.id.shift)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        // Spinner entries are the shift names, so a spinner position equals an index into
        // spinnerArray.
        val adapter: ArrayAdapter<String?> =
            ArrayAdapter<String?>(this, android.R.layout.simple_spinner_item, shiftNames)
        adapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )
        val shiftSpinner: Spinner = dialog.findViewById(R.id.shift)
        shiftSpinner.adapter = adapter
        btnStartTime.setOnClickListener {
            val mcurrentTime: Calendar = Calendar.getInstance()

            // In edit mode, the picker opens at the stored start time. That value must have a
            // numeric hour and minute split by ':', so "08:30" gives 8 and 30.
            if (isEditTrue && selectedRoster?.starttime != null){
                mcurrentTime[Calendar.HOUR_OF_DAY] = selectedRoster?.starttime!!.split(":")[0].toInt()
                mcurrentTime[Calendar.MINUTE] = selectedRoster?.starttime!!.split(":")[1].toInt()
            }
            val hour: Int = mcurrentTime[Calendar.HOUR_OF_DAY]
            val minute: Int = mcurrentTime[Calendar.MINUTE]

            val mTimePicker: TimePickerDialog
            mTimePicker = TimePickerDialog(
                this@RosterActivity,
                android.R.style.ThemeOverlay_Material_Light,
                { timePicker, selectedHour, selectedMinute ->
                    mStartTime =
                        java.lang.String.format("%02d:%02d", selectedHour, selectedMinute)
                    btnStartTime.setText(mStartTime)
                }, hour, minute, false
            )
            mTimePicker.show()
        }
        btnEndTime.setOnClickListener {
            val mcurrentTime: Calendar = Calendar.getInstance()

            // Same prefill rule as the start time, applied to the stored end time.
            if (isEditTrue && selectedRoster?.endtime != null){
                mcurrentTime[Calendar.HOUR_OF_DAY] = selectedRoster?.endtime!!.split(":")[0].toInt()
                mcurrentTime[Calendar.MINUTE] = selectedRoster?.endtime!!.split(":")[1].toInt()
            }
            val hour: Int = mcurrentTime[Calendar.HOUR_OF_DAY]
            val minute: Int = mcurrentTime[Calendar.MINUTE]

            val mTimePicker: TimePickerDialog
            mTimePicker = TimePickerDialog(
                this@RosterActivity,
                android.R.style.ThemeOverlay_Material_Light,
                { timePicker, selectedHour, selectedMinute ->
                    mEndTime = java.lang.String.format("%02d:%02d", selectedHour, selectedMinute)
                    btnEndTime.setText(mEndTime)
                }, hour, minute, false
            )
            mTimePicker.show()
        }
        // Spinner also reports its initial selection, so opening the form resets shiftid to
        // whatever entry is shown first.
        spinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Looks up the shift by spinner position in spinnerArray, relying on the two lists
                // being parallel.
                shiftid = spinnerArray?.get(position)?.shiftId.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        dialog.findViewById<View>(R.id.tv_cancel)
            .setOnClickListener {
                // The dim flag is cleared before the form is dismissed.
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                dialog.dismiss()
            }
        dialog.findViewById<View>(R.id.tv_submit)
            .setOnClickListener {
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // Edits go through a confirmation alert first; new entries are submitted straight
                // away. The form stays open until the result alert's OK is pressed.
                if (isEditTrue){
                    showEditConfirmationDialog(dialog,isEditTrue)
                } else {
                    SubmitRoster(dialog,isEditTrue)
                }

            }
        val datepicker: DatePicker = dialog.findViewById(R.id.datePicker)
        // One second before now, so today stays selectable while earlier days are blocked.
        datepicker.minDate = System.currentTimeMillis() - 1000

        var calender : Calendar ?= null
        var indexOfSelectedShift = -1
        // A roster row stores the shift description, not its id, so the matching shift is found by
        // comparing names case-insensitively. If names repeat, the last match wins.
        if (isEditTrue && selectedRoster != null){
            Log.e("openRosterDialog", "Shift ID "+selectedRoster?.id.toString() )
            for (i in 0 until spinnerArray!!.size) {
                if (spinnerArray?.get(i)?.shiftDesc.equals(selectedRoster?.desc, ignoreCase = true)) {
                    Log.e("openRosterDialog", "Shift ID "+selectedRoster?.id.toString() )
                    indexOfSelectedShift = i
                }
            }
        }

        if (isEditTrue ){
            // The initial date comes from the stored roster date via Utils.getCalenderValues. If
            // that yields null, today is used below.
            calender = selectedRoster?.date?.let {  Utils.getCalenderValues(it)}
            if (indexOfSelectedShift != -1){
                dialog.findViewById<Spinner>(R.id.shift).setSelection(indexOfSelectedShift)
            }
            if (selectedRoster != null && selectedRoster?.starttime != null){
                dialog.findViewById<Button>(R.id.btnStartTime).setText(selectedRoster?.starttime.toString())
                mStartTime = selectedRoster?.starttime.toString()
            }
            if (selectedRoster != null && selectedRoster?.endtime != null){
                dialog.findViewById<Button>(R.id.btnEndTime).setText(selectedRoster?.endtime.toString())
                mEndTime = selectedRoster?.endtime.toString()
            }

            val rosterStatus = dialog.findViewById<TextView>(R.id.txtRosterUpdate)
            // Retitles the form so the user can tell an edit from an add.
            rosterStatus.text = "Update Roster"
        }
        if (calender == null){
            calender = Calendar.getInstance()
            calender.timeInMillis = System.currentTimeMillis();
        }
        // Sets the picker's starting date and a listener that rebuilds selectedDate on each
        // change. The month gets 1 added because DatePicker months are zero-based.
        datepicker!!.init(
            calender[Calendar.YEAR],
            calender[Calendar.MONTH],
            calender[Calendar.DAY_OF_MONTH]
        ) { view, year, monthOfYear, myDay ->
            selectedDate = "" + year + "-" + (monthOfYear + 1) + "-" + myDay
            Log.d("Date", selectedDate)
        }
        // selectedDate is also set here because the listener fires only on changes. For example, a
        // picker starting at day 5 of month index 11 gives a date ending in "-12-5".
        month = datepicker?.month!!
        if (month >= 0) month += 1
        selectedDate = "" + datepicker?.year + "-" + (month) + "-" + datepicker?.dayOfMonth
        dialog.show()
    }

    /**
     * Start and end times in "HH:mm" form. An empty string means the user has not picked a time,
     * and SubmitRoster refuses to post.
     */
    private var mStartTime = ""
    private var mEndTime = ""

    /**
     * Checks the end time, then the start time, then that shifts are loaded, stopping at the first
     * failure with an error toast. It then POSTs the form fields as a JSON body.
     */
    private fun SubmitRoster(dialog: Dialog,isEditRoster : Boolean) {
        if (mEndTime.isEmpty()) {
            Toasty.error(this@RosterActivity, "Please select end time").show()
            return
        }
        if (mStartTime.isEmpty()) {
            Toasty.error(this@RosterActivity, "Please select start time").show()
            return
        }
        // This checks only that the shift list is non-empty; the actual choice is whatever shiftid
        // holds.
        if (spinnerArray.isNullOrEmpty()) {
            Toasty.error(this@RosterActivity, "Please select shift").show()
            return
        }
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Saving your roster....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        val URL = "http://roster-api.example:8081/api/hr/employee/roster/add"

        // JSON body built from the shared fields that the dialog filled in.
        val params = JSONObject()
        params.put("emp_no", Utils.GetEmployeeID())
        params.put("cal_date", selectedDate)
        params.put("shift_id", shiftid)
        params.put("start_time", mStartTime)
        params.put("end_time", mEndTime)

        // Only edits send roster_id, taken from the row stored by onEditRosterClick.
        if (isEditRoster){
            if (selectedRoster != null){
                if (selectedRoster?.id != null){
                    params.put("roster_id",selectedRoster?.id)
                }
            }
        }



        val request = object : JsonObjectRequest(
            Method.POST,
            URL,
            params,
            Response.Listener { response ->
                try {
                    // The reply must carry a boolean Success and a Response message. The message
                    // is shown in every case, under a title that depends on the outcome and on the
                    // edit flag.
                    val success = response.getBoolean("Success")
                    var responseString = response.getString("Response")
                    if (success) {

                        if (isEditRoster){
                            ShowErrorDialog(
                                this@RosterActivity,
                                "Roster Updated",
                                responseString,
                                dialog
                            )
                        } else {
                            ShowErrorDialog(
                                this@RosterActivity,
                                "Roster Added",
                                responseString,
                                dialog
                            )
                        }
                    } else{
                        ShowErrorDialog(
                            this@RosterActivity,
                            "Roster Status",
                            responseString,
                            dialog
                        )
                    }
                } catch (e: java.lang.Exception) {
                }
                pDialog!!.dismiss()
            },
            Response.ErrorListener { error ->
                pDialog!!.dismiss()

            }) {
            // The body comes from the JSONObject passed to the constructor; this form-parameter
            // map stays empty.
            override fun getParams(): Map<String, String> {
                var params: MutableMap<String, String> = HashMap<String, String>()
                return params
            }

            // Declares the JSON content type both as a header and as the body type.
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json"
                return headers
            }

            override fun getBodyContentType(): String {
                return "application/json"
            }
        }
        // Twenty-second timeout with one retry for the save request.
        request.retryPolicy = DefaultRetryPolicy(
            20000,
            1,
            1.0f
        )
        Log.e("TAG", request.headers.toString())
        Volley_Controller.getInstance().addToRequestQueue(request)
    }

    /**
     * Shows the selected shift name as a long toast.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Toast.makeText(applicationContext, shiftNameList?.get(position),
            Toast.LENGTH_LONG).show()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }

    /**
     * Non-cancellable result alert. OK closes both the alert and the form and then reloads the
     * roster. Cancel closes only the alert, leaving the form open for another try.
     */
    fun ShowErrorDialog(context: Context?, title: String?, message: String?, dialog: Dialog) {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(title)
        builder.setCancelable(false)
        builder.setMessage(message)
        builder.setPositiveButton("OK") { di, _ ->
            di.dismiss()
            dialog.dismiss()
            fetchEmployeeRoster()
        }
        builder.setNegativeButton("Cancel") { di, _ ->
            di.dismiss()
        }
        builder.show()
    }

    /**
     * Looks up the tapped row in rosterArray and shows a toast instead of editing when
     * Utils.isValidDate rejects its date. For an accepted row, it stores the row before opening
     * the form so the dialog can prefill from it.
     */
    override fun onEditRosterClick(position: Int) {
        val selectedRoster = rosterArray?.get(position)
        if (selectedRoster != null) {
            if (Utils.isValidDate(selectedRoster.date)){
                this.selectedRoster = selectedRoster
                // Same rule as the add button: fetch the shifts first when none are cached, then
                // open the form in edit mode.
                if (shiftNameList == null || shiftNameList?.size == 0 ) {
                    getDailyShift(true,true)
                } else {
                    openRosterDialog(shiftNameList!!,true)
                }
            } else {
                Toast.makeText(this, "You can update the future roster only.", Toast.LENGTH_LONG).show()
            }

        }
    }

    /**
     * Custom confirmation shown before an edit is submitted. Done dismisses it and submits the
     * form; Cancel dismisses only the confirmation, so the edit form stays open.
     */
    fun showEditConfirmationDialog( dialog: Dialog,isEditRoster: Boolean) {
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.edit_roster_dialog, null)

        // Create the dialog
        builder.setView(dialogView)

        val btnDone: TextView = dialogView.findViewById(R.id.btnDone)
        val btnCancel: TextView = dialogView.findViewById(R.id.btnCancel)
        val alertDialog = builder.create()
        // The transparent window background lets the custom layout's own shape show.
        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()
        // Set onClick listeners for the buttons
        btnDone.setOnClickListener {
            alertDialog.dismiss()
            SubmitRoster(dialog, isEditRoster)
        }

        btnCancel.setOnClickListener {
          alertDialog.dismiss()
        }

    }
}

/*
 * Dashboard screen for a signed-in employee. It first fills the profile labels from stored
 * preferences. It then checks the device with the server, registering a device id first when none
 * is stored, and the reply refreshes the labels, notices, vaccination status and a shared span
 * value. The stored role id decides which buttons are visible and which screens the click handler
 * opens. Each resume refreshes office timing and re-arms a daily start-time alarm, refreshes the
 * pending-leave badge for roles "2" and "4", and checks Play in-app update state. The activity
 * also runs the location-permission flow before marking attendance, and a
 * picker-plus-background-upload flow for a vaccination certificate.
 */
package com.valreza.attendence.ui

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.Models.Config
import com.valreza.attendence.Models.Notice
import com.valreza.attendence.Models.StringUtils
import com.valreza.attendence.Models.Utils
import com.valreza.attendence.MyService
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import com.kaopiz.kprogresshud.KProgressHUD
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.rendanix.expandcollapsecardview.ExpandCollapseListener
import com.valreza.attendence.BuildConfig

import es.dmoral.toasty.Toasty

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.UnknownHostException
import java.security.KeyStore
import java.security.KeyStoreException
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_dashboard.*

import me.aflak.libraries.callback.FailAuthCounterDialogCallback
import me.aflak.libraries.dialog.FingerprintDialog
import me.leolin.shortcutbadger.ShortcutBadger

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONObject

/**
 * Several listener interfaces are implemented here. Only onClick, onRequestPermissionsResult and
 * onOffsetChanged have bodies; onTryLimitReached and onExpandCollapseListener are empty.
 */
class DashBoardActivity : AppCompatActivity(), View.OnClickListener, FailAuthCounterDialogCallback,
    AppBarLayout.OnOffsetChangedListener, ExpandCollapseListener,
    ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Progress overlay from the latest verifyRequest call. Each call replaces it, so
     * scheduleDismiss can only close the most recent one.
     */
    private var hud: KProgressHUD? = null
    /**
     * Role id string read once in onCreate. Role checks compare it with "1", "2", "3" and "4",
     * ignoring case; a role change only takes effect after the activity is recreated.
     */
    internal var sessionUserRole: String = ""
    /**
     * Holds the "Response" text of the last device-registration reply. verifyRequest's exception
     * path shows it as an error toast.
     */
    private var message: String? = null
    /**
     * True for two seconds after the first back press; a second press inside that window closes
     * the task in ExitFromApp.
     */
    private var doubleBackToExitPressedOnce: Boolean = false
    /**
     * Index 0 is coarse location and index 1 is fine location. askpermission and
     * onRequestPermissionsResult read both entries by these indices, so reordering or shrinking
     * the array changes their checks.
     */
    var permissionsRequired = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * Private preferences file "permissionStatus"; askpermission writes a flag under the
     * coarse-location permission name once it has requested location access.
     */
    private var permissionStatus: SharedPreferences? = null
    private var keyStore: KeyStore? = null
    private var isAlreadyResume: Boolean = false
    /**
     * Notices from the last successful verification. It stays null until a reply carries a
     * non-empty NoticeBoard; the notification button and the notice-board dialog both check it.
     */
    private var notices: ArrayList<Notice>? = null
    /**
     * Number of pending leave requests from the last getLeaveRequest reply, mirrored to the
     * launcher badge and to stored preferences.
     */
    private var leaveRequestNo: Int = 0
    /**
     * Toggled by onOffsetChanged so the scroll view is scrolled only once per change of app-bar
     * state, not on every offset callback.
     */
    private var isHideToolbarView: Boolean = false
    /**
     * Reset to -1 on back press; nothing else in this class reads it.
     */
    private var selectedID: Int = -1
    /**
     * Path of the image picked for certificate upload; set in onActivityResult before UploadPhoto
     * starts.
     */
    private var selectedFilePath: String = ""

    /**
     * Request codes that tie outgoing requests to their callbacks. PERMISSION_CALLBACK_CONSTANT is
     * matched in onRequestPermissionsResult, and the other two are matched in onActivityResult.
     */
    companion object {
        private const val REQUEST_PERMISSION_SETTING = 0
        private const val PERMISSION_CALLBACK_CONSTANT = 101
        private const val REQ_CODE_VERSION_UPDATE = 530
    }

    /**
     * Created only when the application id matches in checkForAppUpdate; otherwise it stays null
     * and the update checks do nothing through the safe calls.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Watches flexible-update download progress; registered just before a flexible flow starts and
     * unregistered on failure, cancel, completion prompt or destroy.
     */
    private var installStateUpdatedListener: InstallStateUpdatedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        // Update checking starts before any view work. Its callbacks arrive later, asynchronously,
        // once the layout already exists.
        checkForAppUpdate()
        val bottomText: TextView = findViewById(R.id.bottomText)
        bottomText.text = HtmlCompat.fromHtml("2022 &#9400; Northwind Coach Lines", HtmlCompat.FROM_HTML_MODE_LEGACY)
        // The role is cached here before setPermissionStatus at the end of onCreate uses it.
        sessionUserRole = Utils.GetRoleID()
        try {
            // The platform "AndroidKeyStore" provider is looked up here; a failure is only printed
            // and leaves keyStore null.
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }
        var employeeName = Utils.GetEmployeeName()
        var department = Utils.GetDepartmentName()
        val hodName = Utils.GetHod()
        val sessionEmployeeNumber = Utils.GetEmployeeNo()
        var sessionEmployeeContact = Utils.GetEmployeeMobileNo()

        // Trade comes straight from the shared preferences of Volley_Controller with an empty
        // default, not through a Utils getter like the other fields.
        var trade = Volley_Controller.appSharedPrefs.getString(Config.TradeDesc, "")
        // Each label falls back to "---" when its stored value is empty. verifyRequest later
        // overwrites trade, department and HOD with fresh server values.
        if (!StringUtils.isEmpty(employeeName)) tvTitle.text =
            Utils.capitalizeText(employeeName) else tvTitle.text = "---"

        if (!StringUtils.isEmpty(department)) tvdepar.text =
            Utils.capitalizeText(department) else tvdepar.text = "---"

        if (!StringUtils.isEmpty(hodName)) hod.text = Utils.capitalizeText(hodName) else hod.text = "---"

        if (!StringUtils.isEmpty(sessionEmployeeNumber)) id.text =
            Utils.capitalizeText(sessionEmployeeNumber) else id.text = "---"

        if (!StringUtils.isEmpty(sessionEmployeeContact)) tvmobile.text =
            Utils.capitalizeText(sessionEmployeeContact) else tvmobile.text = "---"

        if (!StringUtils.isEmpty(trade)) tvtrade.text = trade else tvtrade.text = "---"

        // With no stored device id, the ANDROID_ID is saved and registered first. registerDevice
        // then calls verifyRequest, so verification runs in both branches and never before
        // registration.
        if (StringUtils.isEmpty(Utils.GetDeviceId())) {
            Utils.SaveDeviceId(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
            registerDevice()
        } else {
            verifyRequest(isAlreadyResume)
        }

        btnNotification.setOnClickListener(this)
        btnRequestLeave.setOnClickListener(this)
        btnCheckOwnAttendance.setOnClickListener(this)
        btnEmployeeList.setOnClickListener(this)
        viewDepAttendance.setOnClickListener(this)
        btnDepartmentList.setOnClickListener(this)
        btnCheckLeaveRequest.setOnClickListener(this)
        usercontrol.setOnClickListener(this)
        btnCheckIn.setOnClickListener(this)
        btnMyQuota.setOnClickListener(this)
        txtLogout.setOnClickListener(this)
        btnGetVaccinated.setOnClickListener(this)
        btnCashAdvanceRequest.setOnClickListener(this)
        // Cash advance and check-in buttons are hidden for every role, whatever
        // setPermissionStatus does afterwards.
        btnCashAdvanceRequest.visibility = View.GONE
        btnAttendanceDetail.setOnClickListener(this)
        btnHODAttendance.setOnClickListener(this)
        btnCheckIn.visibility = View.GONE
        // Must run after sessionUserRole is set, since it only reads the cached role.
        setPermissionStatus()
    }

    /**
     * Shows buttons according to role. Each role shows at least as many buttons as the one before
     * it: "1" < "2" < "3" < any other non-empty id. An empty role changes nothing, so the layout's
     * own visibility stays.
     */
    private fun setPermissionStatus() {
        if (!StringUtils.isEmpty(sessionUserRole)) {
            // Role "1" gets only own attendance, user control, leave request and quota, and the
            // leave-approval button is hidden.
            if (sessionUserRole.equals("1",true)) {
                btnCheckOwnAttendance.visibility = View.VISIBLE
                usercontrol.visibility = View.VISIBLE
                btnRequestLeave.visibility = View.VISIBLE
                btnMyQuota.visibility = View.VISIBLE
                btnCheckLeaveRequest.visibility = View.GONE

            }
            else if (sessionUserRole.equals("2",true)) {
                // Role "2" also gets leave approvals, employee list, department attendance and HOD
                // attendance.
                btnCheckOwnAttendance.visibility = View.VISIBLE
                usercontrol.visibility = View.VISIBLE
                btnRequestLeave.visibility = View.VISIBLE
                btnMyQuota.visibility = View.VISIBLE
                btnCheckLeaveRequest.visibility = View.VISIBLE
                btnEmployeeList.visibility = View.VISIBLE
                viewDepAttendance.visibility = View.VISIBLE
                btnHODAttendance.visibility = View.VISIBLE

            }else if (sessionUserRole.equals("3",true)) { //HR
                // HR adds the department list on top of the role "2" set.
                btnCheckOwnAttendance.visibility = View.VISIBLE
                usercontrol.visibility = View.VISIBLE
                btnRequestLeave.visibility = View.VISIBLE
                btnMyQuota.visibility = View.VISIBLE
                btnCheckLeaveRequest.visibility = View.VISIBLE
                btnEmployeeList.visibility = View.VISIBLE
                viewDepAttendance.visibility = View.VISIBLE
                btnHODAttendance.visibility = View.VISIBLE
                btnDepartmentList.visibility = View.VISIBLE

            } else {
                // Any other non-empty role, for example "4", additionally sees attendance detail.
                btnCheckOwnAttendance.visibility = View.VISIBLE
                usercontrol.visibility = View.VISIBLE
                btnRequestLeave.visibility = View.VISIBLE
                btnMyQuota.visibility = View.VISIBLE
                btnCheckLeaveRequest.visibility = View.VISIBLE
                btnEmployeeList.visibility = View.VISIBLE
                viewDepAttendance.visibility = View.VISIBLE
                btnDepartmentList.visibility = View.VISIBLE
                btnHODAttendance.visibility = View.VISIBLE
                btnAttendanceDetail.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Runs each time the screen becomes visible. If MyService is already running, startService
     * delivers a new start command and does not create a second instance.
     */
    override fun onStart() {
        super.onStart()
        startService(Intent(this, MyService::class.java))
    }

    /**
     * Asks for camera permission through the Permissions library with a rationale dialog.
     * ScanCertificateNowHandler receives the outcome.
     */
    private fun scanCertificateNow() {
        val options = Permissions.Options()
            .setRationaleDialogTitle("Scan Covid-19 Vacc.Certificate")
            .setSettingsDialogTitle("Scan Covid-19 Vacc.Certificate")

        Permissions.check(
            this /*context*/,
            arrayOf(Manifest.permission.CAMERA) /*permissions*/,
            "Please provide camera permission to scan you Covid-19 Vaccination Certificate."/*rationale*/,
            options,
            ScanCertificateNowHandler(this)
        )
    }

    /**
     * Dispatches every registered button by view id. Most branches check connectivity and, where
     * needed, the cached role before opening a screen; a refusal only shows a toast.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // Attendance detail is refused for roles "1", "2" and "3", so only other role ids such
            // as "4" reach ViewAttendanceAsCeo.
            R.id.btnAttendanceDetail -> {
                if (Utils.isNetWorkAvailable(this)) {
                    if (sessionUserRole.equals("2",true) || sessionUserRole.equals("1",true) || sessionUserRole.equals("3",true)) {
                        Toasty.error(this, "You don't have permission to see Attendance Detail.").show()

                    } else {
                        startActivity(Intent(this, ViewAttendanceAsCeo::class.java))
                    }
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()

                }
            }
            R.id.btnCashAdvanceRequest -> {
                startActivity(Intent(this, BusinessAdvanceRequestActivity::class.java))
            }
            // Only shows a toast; the button is hidden in onCreate.
            R.id.btnCheckIn -> {
                Toast.makeText(this, "Your attendance is marked.", Toast.LENGTH_SHORT).show()
            }
            // Role "1" is refused, "2" opens department requests, "3" opens the HR list, and any
            // other role chooses between them in a dialog.
            R.id.btnCheckLeaveRequest -> {
                if (Utils.isNetWorkAvailable(this)) {
                    if (sessionUserRole.equals("1",true)) {
                        Toasty.error(this, "You don't have permission to check the leave requests.").show()
                    } else
                        if (sessionUserRole.equals("2",true)) {
                            // Opening the request list clears the launcher badge, the in-screen
                            // badge and the stored count together, so onResume does not show a
                            // stale number.
                            ShortcutBadger.applyCount(this, 0)
                            badgeCountLayout.visibility = View.GONE
                            Utils.SaveLeaveRequestCount(0)
                            startActivity(Intent(this, ViewLeaveRequest::class.java))
                        } else if (sessionUserRole.equals("3",true)) { // HR
                            startActivity(Intent(this, ViewLeaveRequestAsHr::class.java))

                        } else {
                            // Item 0 opens the HR view of all leaves. Item 1 repeats the role "2"
                            // path, including the badge reset.
                            val menuOptions = arrayOf<CharSequence>(
                                "View All Leaves",
                                "View Department Leaves"
                            )
                            val builder = AlertDialog.Builder(this)
                            builder.setTitle("Choose")
                            builder.setItems(menuOptions) { dialog, item ->
                                when (item) {
                                    0 -> {
                                        startActivity(
                                            Intent(
                                                this,
                                                ViewLeaveRequestAsHr::class.java
                                            )
                                        )
                                    }
                                    1 -> {
                                        ShortcutBadger.applyCount(this, 0)
                                        badgeCountLayout.visibility = View.GONE
                                        Utils.SaveLeaveRequestCount(0)
                                        startActivity(Intent(this, ViewLeaveRequest::class.java))
                                    }
                                }
                            }
                            // The OK button has an empty handler, so it only closes the dialog.
                            builder.setPositiveButton("OK") { dialog, which ->

                            }

                            val dialog = builder.create()
                            dialog.show()
                        }
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()
                }
            }
            // Marking own attendance first goes through the location-permission flow;
            // MarkAttendance opens only once both location permissions are granted.
            R.id.btnCheckOwnAttendance -> {
                if (Utils.isNetWorkAvailable(this)) {
                    askpermission()
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()
                }

            }
            // Roles "1" and "2" are refused; "3" and any other non-empty role open
            // DepartmentActivity.
            R.id.btnDepartmentList -> {
                if (Utils.isNetWorkAvailable(this)) {
                    if (sessionUserRole.equals("1",true) || sessionUserRole.equals("2",true)) {
                        Toasty.error(this, "You don't have permission to see Departments.").show()

                    } else {
                        startActivity(Intent(this, DepartmentActivity::class.java))

                    }
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()

                }
            }
            // Unlike the other branches, the role is checked before connectivity. An empty role
            // does nothing, with no toast.
            R.id.btnEmployeeList -> {

                if (!StringUtils.isEmpty(sessionUserRole)) {
                    if (sessionUserRole.equals("1",true)) {
                        Toasty.error(this, "You don't have permission to see Employees List.").show()

                    } else {
                        if (Utils.isNetWorkAvailable(this)) {

                            val intent = Intent(this, EmployeeActivity::class.java)
                            // An empty DepartmentID together with isMyDepartment=true passes the
                            // user's own department; the name comes from stored preferences.
                            intent.putExtra("DepartmentID", "")
                            intent.putExtra("DepartmentName", Utils.GetDepartmentName())
                            intent.putExtra("isMyDepartment", true)
                            startActivity(intent)


                        } else {
                            Toasty.error(this, "You are not connected to internet.").show()

                        }
                    }
                }

            }
            R.id.btnGetVaccinated -> {
                scanCertificateNow()
            }
            // Every role except "1" may open the HOD attendance screen.
            R.id.btnHODAttendance -> {
                if (Utils.isNetWorkAvailable(this)) {
                    if (sessionUserRole.equals("1",true)) { //User Role
                        Toasty.error(this, "You don't have permission to access this.")
                            .show()
                    } else {
                        startActivity(Intent(this, ViewAttendanceOfHOD::class.java))
                    }
                } else {
                    Toasty.error(this, "You are not connected to internet.")
                        .show()
                }
            }
            R.id.btnMyQuota -> {
                if (Utils.isNetWorkAvailable(this)) {
                    startActivity(Intent(this, MyQuotaActivity::class.java))
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()

                }
            }
            // Notices are only available after a successful verifyRequest; both the null and the
            // empty case show the same toast.
            R.id.btnNotification -> {
                if (notices != null) {
                    if (notices!!.size > 0) {
                        val intent = Intent(this, NotificationActivity::class.java)
                        // The list is passed as a Gson JSON string extra, so NotificationActivity
                        // must decode it into the same Notice shape.
                        intent.putExtra("notices", Gson().toJson(notices))
                        startActivity(intent)
                    } else {
                        Toast.makeText(this, "No notification yet.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "No notification yet.", Toast.LENGTH_SHORT).show()
                }
            }

            R.id.btnRequestLeave -> {
                if (Utils.isNetWorkAvailable(this)) {
                    startActivity(Intent(this, RequestLeaveActivity::class.java))
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()

                }
            }
            // Logout is confirmed in a custom dialog; see logoutDialog.
            R.id.txtLogout -> {
                logoutDialog()
            }
            R.id.usercontrol -> {
                if (Utils.isNetWorkAvailable(this)) {
                    val intent = Intent(this, UserControl::class.java)
                    // CLEAR_TOP with NEW_TASK starts UserControl and removes activities above an
                    // existing instance of it in the task.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()

                }
            }
            // Role "1" is refused before any connectivity check; other roles open today's
            // attendance for their own department (empty DepartmentID).
            R.id.viewDepAttendance -> {
                if (sessionUserRole.equals("1",true)) { //User Role
                    Toasty.error(this, "You don't have permission to access this.").show()
                } else {
                    if (Utils.isNetWorkAvailable(this)) {
                        val intent = Intent(this, TodayAttendenceActivity::class.java)
                        intent.putExtra("DepartmentID", "")
                        intent.putExtra("DepartmentName", Utils.GetDepartmentName())
                        startActivity(intent)
                    } else {
                        Toasty.error(this, "You are not connected to internet.").show()
                    }
                }
            }

        }
    }

    /**
     * Custom logout dialog. Confirming clears the session, the launcher badge and the background
     * service, then replaces this screen with LoginActivity.
     */
    private fun logoutDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.logout_option, null)
        builder.setView(dialogView)
        val btnDone: TextView? = dialogView.findViewById(R.id.btnDone)
        val btnCancel: TextView? = dialogView.findViewById(R.id.btnCancel)
        val alertDialog = builder.create()
        // A transparent window background lets the custom layout's own shape show; window is
        // non-null after create().
        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()
        // Order matters: the session is cleared before LoginActivity starts, and finish() drops
        // this screen so back does not return to it.
        btnDone?.setOnClickListener {
            Utils.setUserLogout()
            ShortcutBadger.applyCount(this, 0)
            stopService(Intent(this@DashBoardActivity, MyService::class.java))
            alertDialog.dismiss()
            val intent = Intent(this@DashBoardActivity, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
        btnCancel?.setOnClickListener { alertDialog.dismiss() }
    }

    /**
     * Refreshes data each time the screen returns. Verification, leave counts, office time and
     * update state are all fetched again here.
     */
    override fun onResume() {
        super.onResume()
        // Volley_Controller.isResume is a one-shot flag set outside this class. It is cleared
        // before re-verifying, and true suppresses the notice-board dialog.
        if (Volley_Controller.isResume) {
            Volley_Controller.isResume = false
            verifyRequest(true)

        }

        // Roles "2" and "4" see the stored count at once, while getLeaveRequest fetches the
        // current one and MyService is (re)started.
        if (sessionUserRole.equals("2",true) || sessionUserRole.equals("4",true)) {
            val leaveRequestCount = Utils.GetLeaveRequestCount()
            if (leaveRequestCount > 0) {
                txtLeaveCounter.text = leaveRequestCount.toString()
                badgeCountLayout.visibility = View.VISIBLE
            }
            getLeaveRequest()
            startService(Intent(this, MyService::class.java))
        }
        // Office timing is refetched on every resume, which also re-arms the daily start-time
        // alarm.
        getLatestTime()
        // Update state is only checked for this application id, matching the condition under which
        // appUpdateManager is created.
        if (BuildConfig.APPLICATION_ID.equals("com.valreza.attendence", true))
            checkNewAppVersionState()

    }

    /**
     * Fetches office timing and the latest published version. It may show an update dialog, stores
     * the timing, and schedules a daily alarm at office start.
     */
    private fun getLatestTime() {

        val base_url = Config.BaseUrl + "api/hr/hrbase/getHOTime01?platformID=1"
        val latestTimeRequest = StringRequest(
            Request.Method.GET,
            base_url, Response.Listener<String> { response ->
                try {
                    val obj = JSONObject(response)
                    val isSuccess: Boolean = obj.getBoolean("Success")
                    if (isSuccess) {

                        val lateAfter: String = obj.getString("LateAfter")
                        val overtimeAfter: String = obj.getString("OvertimeAfter")
                        val hoStartTime: String = "" + obj.getString("HOStartTime")
                        val hoEndTime: String = "" + obj.getString("HOEndTime")
                        val version: Double = obj.getDouble("Version")
                        val appLink: String = "" + obj.getString("AppLink")
                        // versionName is compared as a number after quotes are stripped. For
                        // example "1.5" parses to 1.5, and with a server Version of 1.6 the update
                        // dialog is shown. A name that is not a plain number throws and lands in
                        // the catch below.
                        val curreversion = this.packageManager
                            .getPackageInfo(this.packageName, 0).versionName
                        if (curreversion.replace("\"", "").toDouble() < version) {
                            if (BuildConfig.APPLICATION_ID.equals("com.valreza.attendence", true))
                                Utils.ShowUpdateDialog(this, "An update is available.Please click the download button to get the updated version for the application.\n Thank you", "Update", appLink)
                        }
                        // Timing is saved before the alarm is scheduled, so a malformed
                        // HOStartTime still leaves the four values stored.
                        Utils.SaveTimeInformation(lateAfter, overtimeAfter, hoStartTime, hoEndTime)
                        // Reminder at the next office start; MyAlertDialog cancels it with the same receiver and request code.
                        val start = Calendar.getInstance()
                        val now = start.timeInMillis
                        // HOStartTime must be "HH:mm". For "09:30" the calendar is set to today
                        // 09:30:00.000; a value without ":" throws and skips the alarm.
                        start.set(Calendar.HOUR_OF_DAY, hoStartTime.split(":")[0].toInt())
                        start.set(Calendar.MINUTE, hoStartTime.split(":")[1].toInt())
                        start.set(Calendar.SECOND, 0)
                        start.set(Calendar.MILLISECOND, 0)
                        // If today's start time has already passed, the first alarm is moved to
                        // tomorrow. At 10:00 with a 09:30 start, it first fires tomorrow at 09:30
                        // and then every 24 hours.
                        if (start.timeInMillis <= now) start.add(Calendar.DAY_OF_MONTH, 1)
                        // Scheduling with an equal PendingIntent replaces the earlier alarm, so
                        // repeated resumes keep one daily alarm instead of stacking several.
                        val reminder = PendingIntent.getBroadcast(this, 280192, Intent(this, MyBroadcastReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
                        (getSystemService(Context.ALARM_SERVICE) as AlarmManager).setRepeating(AlarmManager.RTC_WAKEUP, start.timeInMillis, AlarmManager.INTERVAL_DAY, reminder)
                    }
                } catch (e: Exception) {
                    // Any parse or scheduling error is only logged; the screen keeps its previous
                    // timing data.
                    Log.e("LoginUser", e.toString())
                }

            }, Response.ErrorListener { })

        // 25 s timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 25 s.
        // The error listener is empty, so network failures are silent.
        latestTimeRequest.retryPolicy = DefaultRetryPolicy(
            25000,
            1,
            1.0F
        )
        Volley_Controller.getInstance().addToRequestQueue(latestTimeRequest)
    }

    /**
     * Counts the pending leave requests of the user's department for this HOD. The count drives
     * the in-screen badge, the launcher badge and the stored value.
     */
    private fun getLeaveRequest() {
        val hodID = Utils.GetEmployeeID()
        // The department id and the user's own employee id (as hodID) are appended to the query
        // string.
        val base_url = Config.BaseUrl + "api/hr/leave/getPendingLeaveReqForHOD?depID=" + Utils.GetDepartmentID() + "&hodID=" + hodID
        val leaveRequestRequest = StringRequest(
            Request.Method.GET,
            base_url, Response.Listener<String> { response ->

                try {
                    val obj = JSONObject(response)
                    val isSuccess: Boolean = obj.getBoolean("Success")
                    if (isSuccess) {
                        val jsonArray = obj.getJSONArray("Data")
                        if (jsonArray.length() > 0) {
                            // The count is just the array length. Three pending requests set the
                            // launcher badge to 3, show "3" and store 3.
                            leaveRequestNo = jsonArray.length()
                            ShortcutBadger.applyCount(this, leaveRequestNo)
                            txtLeaveCounter.text = leaveRequestNo.toString()
                            badgeCountLayout.visibility = View.VISIBLE
                            Utils.SaveLeaveRequestCount(leaveRequestNo)
                        } else {
                            // An empty array hides the badge and stores 0; the launcher badge is
                            // left as it was.
                            badgeCountLayout.visibility = View.GONE
                            Utils.SaveLeaveRequestCount(0)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("LoginUser", e.toString())
                }

            }, Response.ErrorListener { })

        leaveRequestRequest.retryPolicy = DefaultRetryPolicy(
            25000,
            1,
            1.0F
        )
        Volley_Controller.getInstance().addToRequestQueue(leaveRequestRequest)
    }

    /**
     * Registers the stored device id for this employee. Success, a server refusal and a network
     * error all continue to verifyRequest; only the refusal also shows the server message.
     */
    private fun registerDevice() {
        try {
            val base_url =
                ((Config.BaseUrl + "api/hr/user/registerUserDevice?empNo=") + Utils.GetEmployeeID()) + "&deviceid=" + Utils.GetDeviceId()
            val registerDeviceRequest = JsonObjectRequest(
                Request.Method.POST,
                base_url, null, Response.Listener<JSONObject> { response ->
                    try {
                        val isSucess = response.getBoolean("Success")
                        message = response.getString("Response")
                        if (isSucess) {
                            // The value of isAlreadyResume passed here is the field, not a
                            // parameter, so registration from onCreate behaves like a first
                            // verification.
                            verifyRequest(isAlreadyResume)
                        } else {
                            verifyRequest(isAlreadyResume)
                            Toasty.error(this, message.toString()).show()
                        }
                    } catch (e: Exception) {
                        // A parse error in the reply shows the message as a toast and does not
                        // call verifyRequest.
                        Toasty.error(this, message.toString()).show()
                    }
                }, Response.ErrorListener { verifyRequest(isAlreadyResume) })

            // The same 200 s timeout and one retry as verifyRequest.
            registerDeviceRequest.retryPolicy = DefaultRetryPolicy(
                200000,
                1,
                1.0F
            )
            Log.e("TAG", registerDeviceRequest.headers.toString())
            Volley_Controller.getInstance().addToRequestQueue(registerDeviceRequest)
        } catch (e: Exception) {
        }

    }

    /**
     * Shows a progress overlay and posts device verification. On success it refreshes the labels,
     * notices, vaccination status and span. A refusal or a malformed reply logs the user out,
     * while a network error only shows a toast. The parameter shadows the field of the same name.
     */
    private fun verifyRequest(isAlreadyResume: Boolean) {

        try {
            // Overlay creation errors are swallowed, which leaves hud at its previous value;
            // scheduleDismiss tolerates null.
            hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("fetching data")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
        } catch (e: java.lang.Exception) {
        }

        // Employee id and stored device id travel as query parameters on a POST with no body.
        val base_url =
            ((Config.BaseUrl + "api/hr/user/verifyUserDevice?empNo=") + Utils.GetEmployeeID()) + "&deviceid=" + Utils.GetDeviceId()
        val verifyRequest = JsonObjectRequest(
            Request.Method.POST,
            base_url, null, Response.Listener<JSONObject> { response ->
                try {
                    // Any missing key below (Trade, Department, HODName, ETEInfo, Span) throws,
                    // and the catch block then logs the user out.
                    val isSuccess = response.getBoolean("Success")
                    if (isSuccess) {
                        val trade = response.getString("Trade")
                        val department = response.getString("Department")
                        val hodName = response.getString("HODName")
                        if (StringUtils.isEmpty(trade)) tvtrade.text =
                            "---"
                        else tvtrade.text = Utils.capitalizeText(trade)
                        if (StringUtils.isEmpty(department)) tvdepar.text =
                            "---"
                        else tvdepar.text = Utils.capitalizeText(department)
                        if (StringUtils.isEmpty(hodName)) hod.text = "---"
                        else hod.text = Utils.capitalizeText(hodName)
                        // Fresh values are stored so the next onCreate shows them before
                        // verification returns.
                        Utils.SaveDashBoarddata(department, hodName, trade)

                        val jsonETEInfo = response.getJSONObject("ETEInfo")


                        val span = jsonETEInfo.getString("Span")
                        var hasVaccinationInfo: Boolean = false
                        var fullyVaccinated: Boolean = false
                        var isDose1Injected: Boolean = false
                        var isDose2Injected: Boolean = false
                        // VaccInfo is optional; without it all three flags stay false and the
                        // certificate prompt is shown.
                        if (response.has("VaccInfo")) {
                            hasVaccinationInfo = true
                            fullyVaccinated = response.getJSONObject("VaccInfo").getBoolean("IsFullyVaccinated")
                            isDose1Injected =
                                response.getJSONObject("VaccInfo").getBoolean("IsDose1Injected")
                            isDose2Injected =
                                response.getJSONObject("VaccInfo").getBoolean("IsDose2Injected")
                        }
                        // A missing or empty NoticeBoard keeps the previous list. A non-empty one
                        // builds a new list, so notices never accumulate across verifications.
                        if (response.has("NoticeBoard")) {
                            val noticeArray = response.getJSONArray("NoticeBoard")
                            if (noticeArray.length() > 0) {
                                notices = ArrayList()
                                for (index in 0 until noticeArray.length()) {
                                    val notice = Notice()
                                    val objectNotice = noticeArray.getJSONObject(index)
                                    notice.setId(objectNotice.getString("notice_id"))
                                    notice.setTitle(objectNotice.getString("notice_title"))
                                    notice.setDescription(objectNotice.getString("notice_description"))
                                    notices!!.add(notice)
                                }
                            }
                        }
                        // Span arrives as text and is rounded to the nearest integer for shared
                        // use; "12.6" becomes 13. Non-numeric text throws and causes logout
                        // through the catch.
                        Volley_Controller.span = Math.round(span.toFloat())

                        // Four outcomes: fully vaccinated shows the icon; dose 1 without dose 2
                        // shows "Partially Vaccinated" with its description; both doses without
                        // the full flag, no dose 1, or no VaccInfo all ask for a certificate.
                        if (hasVaccinationInfo) {
                            if (fullyVaccinated) {
                                txtVaccinationInfo.text = "Fully Vaccinated"
                                imgVaccinated.visibility = View.VISIBLE
                                txtVaccinationDescription.visibility = View.GONE
                            } else {
                                if (isDose1Injected) {
                                    if (!isDose2Injected) {
                                        txtVaccinationInfo.text = "Partially Vaccinated"
                                        txtVaccinationDescription?.visibility = View.VISIBLE
                                        imgVaccinated.visibility = View.GONE
                                    } else {
                                        txtVaccinationInfo.text =
                                            "Provide Covid-19 Vaccinated Certificate"
                                        imgVaccinated.visibility = View.GONE
                                        txtVaccinationDescription.visibility = View.GONE
                                    }
                                } else {
                                    txtVaccinationInfo.text =
                                        "Provide Covid-19 Vaccinated Certificate"
                                    imgVaccinated.visibility = View.GONE
                                    txtVaccinationDescription.visibility = View.GONE
                                }
                            }
                        } else {
                            txtVaccinationInfo.text = "Provide Covid-19 Vaccinated Certificate"
                            imgVaccinated.visibility = View.GONE
                            txtVaccinationDescription.visibility = View.GONE
                        }
                        // The overlay is dismissed before the dialog and toast so they are not
                        // covered.
                        scheduleDismiss()

                        try {
                            // The notice board pops up only on a first verification; resumes pass
                            // true and skip it.
                            if (!isAlreadyResume) {
                                if (notices != null) {
                                    if (notices!!.size > 0) {
                                        ShowDialog.openNoticeBoardDialog(this, notices!!)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }


                        Toast.makeText(this, "Welcome." + Utils.GetEmployeeName(), Toast.LENGTH_LONG)
                            .show()

                    } else {
                        // A false Success logs out, shows the server reason and replaces this
                        // screen with LoginActivity.
                        Utils.setUserLogout()
                        scheduleDismiss()
                        Toast.makeText(this, response.getString("Response"), Toast.LENGTH_LONG).show()
                        val intent = Intent(this, LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                } catch (e: Exception) {
                    // A malformed reply also logs out. The message shown is the one from device
                    // registration; when it is null the !! throws, and the inner catch just prints
                    // it.
                    Utils.setUserLogout()
                    try {
                        Toasty.error(this, message!!).show()
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }

                    scheduleDismiss()
                    val intent = Intent(this, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                }

            }, Response.ErrorListener { error ->
                Toasty.error(this, "You are not connected to internet.").show()
                // A network error keeps the session and the current labels; only the overlay is
                // closed.
                scheduleDismiss()
            })

        // Allows up to 200 s per attempt with one retry, so the overlay can stay up for several
        // minutes on a slow link.
        verifyRequest.retryPolicy = DefaultRetryPolicy(
            200000,
            1,
            1.0F
        )
        Volley_Controller.getInstance().addToRequestQueue(verifyRequest)
    }

    /**
     * Closes the current overlay on the main looper after 50 ms, whichever thread the caller is
     * on. It is null-safe and does nothing if the overlay is not showing.
     */
    private fun scheduleDismiss() {
        Handler(Looper.getMainLooper()).postDelayed(
            {
                if (hud != null) {
                    if (hud!!.isShowing) hud!!.dismiss()
                }
            },
            50
        )
    }

    /**
     * Opens MarkAttendance when both location permissions are already granted. Otherwise it
     * requests them, and the result arrives in onRequestPermissionsResult.
     */
    fun askpermission() {
        // The preferences file is opened here on each call, so permissionStatus is null until this
        // method first runs.
        permissionStatus = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE)
        // Both entries of permissionsRequired must be granted; one alone takes the request path.
        if (ActivityCompat.checkSelfPermission(
                this,
                permissionsRequired[0]
            ) == PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(
                this,
                permissionsRequired[1]
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            proceedAfterPermission()
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permissionsRequired[0]
                ) || ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permissionsRequired[1]
                )
            ) {

                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT)
            } else if (permissionStatus!!.getBoolean(permissionsRequired[0], false)) {
                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT)
            } else {
                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT)
            }

            // Records that location access has been requested at least once, under the
            // coarse-location permission name.
            val editor = permissionStatus!!.edit()
            editor.putBoolean(permissionsRequired[0], true)
            editor.apply()
        }
    }

    /**
     * Handles the location request from askpermission; other request codes are ignored here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {

            // Starts false, so an empty result array (a cancelled request) counts as not granted.
            // For [GRANTED, DENIED] the loop ends false at the second entry.
            var allgranted = false
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true
                } else {
                    allgranted = false
                    break
                }
            }

            // When either permission can still show a rationale, a dialog offers to request both
            // again. Otherwise, for example after "don't ask again", only a toast is shown.
            if (allgranted) {
                proceedAfterPermission()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0])
                || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])
            ) {

                val builder = AlertDialog.Builder(this)
                builder.setTitle("Need Multiple Permissions")
                builder.setMessage("This app needs location permissions.")
                builder.setPositiveButton("Grant") { dialog, _ ->
                    dialog.cancel()
                    ActivityCompat.requestPermissions(
                        this@DashBoardActivity,
                        permissionsRequired,
                        PERMISSION_CALLBACK_CONSTANT
                    )
                }
                builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
                builder.show()
            } else {
                Toast.makeText(baseContext, "Unable to get Permission", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Back never pops this screen directly; it goes through the double-press exit check.
     */
    override fun onBackPressed() {
        selectedID = -1
        ExitFromApp()
    }


    private fun proceedAfterPermission() {
        verification()
    }


    private fun verification() {
        startActivity(Intent(this, MarkAttendance::class.java))
    }


    /**
     * The first press arms the flag and shows a hint; a second press within 2000 ms calls
     * finishAffinity, which finishes every activity of this task below and including this one.
     */
    fun ExitFromApp() {
        if (doubleBackToExitPressedOnce) {
            finishAffinity()
            return
        }

        doubleBackToExitPressedOnce = true
        Toasty.info(this, "Press back again to exit.").show()

        Handler(Looper.getMainLooper()).postDelayed({
            doubleBackToExitPressedOnce = false
        }, 2000)
    }

    /**
     * Routes results by request code: the settings return, the image picker (100, set in
     * showOptionsLog) and the in-app update flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // On return from settings, the READ_PHONE_STATE grant decides whether to continue to
            // MarkAttendance.
            REQUEST_PERMISSION_SETTING -> {
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    proceedAfterPermission()
                }
            }
            // A null data intent makes the !! throw, and the catch shows the no-image toast. Only
            // the first picked path is uploaded, on a background task.
            100 -> {
                try {
                    val returnValue = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                    if (returnValue != null) {
                        if (returnValue.size > 0) {
                            selectedFilePath = returnValue[0]
                            UploadPhoto().execute(selectedFilePath)
                        }
                    }
                } catch (e: Exception) {
                    Toast.makeText(
                        this,
                        "No image selected. Please try again.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            REQ_CODE_VERSION_UPDATE -> {
                // A cancelled or failed update flow drops the install listener; RESULT_OK keeps it
                // so download progress still reaches the snackbar.
                if (resultCode != RESULT_OK) { //RESULT_OK / RESULT_CANCELED / RESULT_IN_APP_UPDATE_FAILED
                    unregisterInstallStateUpdListener()
                }

            }
            else -> throw IllegalStateException("Unexpected value: $requestCode")
        }
    }

    /**
     * Unregisters the install listener before teardown so the update manager does not keep calling
     * into a destroyed activity.
     */
    override fun onDestroy() {
        unregisterInstallStateUpdListener()
        super.onDestroy()
    }

    /**
     * Runs on resume. A flexible update that finished downloading while the app was away gets the
     * restart snackbar, and an immediate update already in progress is resumed.
     */
    private fun checkNewAppVersionState() {
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            //FLEXIBLE:
            //If the update is downloaded but not installed,
            //notify the user to complete the update.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdateAndUnregister()
            }
            //IMMEDIATE:
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startAppUpdateImmediate(appUpdateInfo)
            }
        }
    }

    /**
     * Sets up update checking only for this application id. When an update is available, flexible
     * mode is preferred and immediate mode is used only if flexible is not allowed.
     */
    private fun checkForAppUpdate() {
        if (BuildConfig.APPLICATION_ID.equals("com.valreza.attendence", true)) {
            // Creates instance of the manager.
            appUpdateManager = AppUpdateManagerFactory.create(Volley_Controller.getInstance().applicationContext)
            // Returns a task that you use to check for an update.
            val appUpdateInfoTask = appUpdateManager?.appUpdateInfo
            // Create a listener to track request state updates.
            installStateUpdatedListener = InstallStateUpdatedListener { state ->
                // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.
                if (state.installStatus() == InstallStatus.DOWNLOADED)
                    popupSnackbarForCompleteUpdateAndUnregister()
            }
            // Checks that the platform will allow the specified type of update.
            appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    //FLEXIBLE:
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        // Request the update.
                        appUpdateManager?.registerListener(installStateUpdatedListener!!)
                        // The listener is registered only before a flexible flow, since only that
                        // mode reports download progress through it.
                        startAppUpdateFlexible(
                            appUpdateInfo
                        ) //pass the latest appUpdateInfo
                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        //IMMEDIATE:
                        // Request the update.
                        startAppUpdateImmediate(
                            appUpdateInfo
                        ) //pass the latest appUpdateInfo
                    }
                }
            }
        }
    }

    /**
     * Starts the blocking immediate-update flow; its result returns to onActivityResult under
     * REQ_CODE_VERSION_UPDATE. Both callers reach it from update-manager callbacks, so the manager
     * is non-null here.
     */
    private fun startAppUpdateImmediate(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager!!.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                this,
                REQ_CODE_VERSION_UPDATE
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }


    //to unregister listener while updating
    private fun unregisterInstallStateUpdListener() {
        // Both must be set; when the app id check skipped setup, this does nothing.
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager!!.unregisterListener(installStateUpdatedListener!!)
    }

    /**
     * Starts a background flexible update; completion is reported to installStateUpdatedListener.
     */
    private fun startAppUpdateFlexible(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager!!.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.FLEXIBLE,
                this,
                REQ_CODE_VERSION_UPDATE
            )
        } catch (e: IntentSender.SendIntentException) {
            // If the flow cannot start, the listener registered just before is removed again.
            e.printStackTrace()
            unregisterInstallStateUpdListener()
        }
    }

    /*******************************
     * MARK:- Snackbar to show the msg
     */
    private fun popupSnackbarForCompleteUpdateAndUnregister() {
        // An indefinite snackbar stays up until the user acts. It is anchored to the check-in
        // button view only to find a parent layout.
        val snackbar: Snackbar = Snackbar.make(
            findViewById(R.id.btnCheckIn),
            getString(R.string.update_downloaded),
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction(
            R.string.restart
        ) {
            // completeUpdate installs the downloaded update and restarts the app.
            appUpdateManager!!.completeUpdate()
        }
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        snackbar.show()
        // Unregistering after the first DOWNLOADED state keeps further state callbacks from
        // stacking more snackbars.
        unregisterInstallStateUpdListener()
    }

    /**
     * Empty; reaching the fingerprint try limit has no effect on this screen.
     */
    override fun onTryLimitReached(fingerprintDialog: FingerprintDialog) {

    }

    /**
     * Empty; expand or collapse events are ignored.
     */
    override fun onExpandCollapseListener(isExpanded: Boolean) {
    }


    /**
     * Scrolls the content to the bottom once each time the app bar changes between fully collapsed
     * and not fully collapsed.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val maxScroll = appBarLayout.totalScrollRange

        // percentage is the collapsed fraction: an offset of -150 with a scroll range of 300 gives
        // 0.5, and -300 gives 1.
        val percentage: Float = abs(verticalOffset).toFloat().div(maxScroll)

        // Fully collapsed with the flag set scrolls once and clears the flag, so the next partly
        // expanded state can scroll again.
        if (percentage == 1f && isHideToolbarView) {
            isHideToolbarView = !isHideToolbarView
            scrollView.smoothScrollTo(0, scrollView.height)

        } else { //expanded

            // Any partly expanded state scrolls once and sets the flag, so repeated offset
            // callbacks in that state do nothing.
            if (percentage < 1f) {
                if (!isHideToolbarView) {
                    scrollView.smoothScrollTo(0, scrollView.height)
                    isHideToolbarView = !isHideToolbarView
                }
            }
        }
    }


    /**
     * Background certificate upload. The overlay and the result toasts run on the main thread,
     * while uploadImage runs on the worker thread because its network call blocks.
     */
    inner class UploadPhoto : AsyncTask<String, String, String>() {

        /**
         * Path passed to execute; only the first argument is used.
         */
        var filePath: String? = null
        var dialog: KProgressHUD? = null

        /**
         * Shows the upload overlay before the background work starts.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            dialog = KProgressHUD.create(this@DashBoardActivity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Uploading Certificate...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
        }

        /**
         * Calls uploadImage off the main thread; strings must hold at least one path.
         */
        protected override fun doInBackground(vararg strings: String): String {
            filePath = strings[0]
            val res = uploadImage(filePath)
            // A null result (any failure in uploadImage) becomes "", which fails JSON parsing in
            // onPostExecute and shows "Invalid Certificate.".
            return res?.toString() ?: ""
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         */
        override fun onPostExecute(res: String) {
            // The overlay is dismissed first so every exit path below closes it.
            super.onPostExecute(res)
            var isSuccessful = false
            var resp = ""
            try {
                if (dialog != null) {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                }
                // Success and Response must both be present. When parsing fails, resp is still
                // empty, so the fallback text is shown.
                val obj = JSONObject(res)
                isSuccessful = obj.getBoolean("Success")
                resp = obj.getString("Response")
            } catch (e: Exception) {
                Toast.makeText(
                    this@DashBoardActivity,
                    resp.ifEmpty { "Invalid Certificate." },
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            try {
                // On refusal the server's Response text is shown as it stands.
                if (isSuccessful) {
                    Toast.makeText(
                        this@DashBoardActivity,
                        "Certificate has been successfully uploaded.",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(this@DashBoardActivity, resp, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@DashBoardActivity, resp, Toast.LENGTH_LONG).show()
                return
            }

        }


    }

    /**
     * Uploads the file synchronously as a multipart form and returns the parsed JSON reply. It
     * returns null on any failure, including a non-JSON body, so it must run off the main thread.
     */
    fun uploadImage(filePath: String?): JSONObject? {
        var res: JSONObject? = null

        val url = "http://uploads.example:8081/api/covid/uploadCert?empNo=" + Utils.GetEmployeeID();

        try {
            val mediaType: MediaType? = "image/*".toMediaTypeOrNull()
            // The file goes in a form field named "Image" with an empty filename, and the employee
            // id goes in the query string.
            val body: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Image", "", File(filePath.toString()).asRequestBody(mediaType))
                .build()
            val request: okhttp3.Request = okhttp3.Request.Builder().url(url).post(body).build()
            // A new client with 120 s connect, read and write timeouts is built for each upload.
            val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            builder.connectTimeout(120, TimeUnit.SECONDS)
            builder.readTimeout(120, TimeUnit.SECONDS)
            builder.writeTimeout(120, TimeUnit.SECONDS)
            val client: OkHttpClient = builder.build()
            // execute() blocks until the response arrives or a timeout throws; the outer catches
            // turn that into a null result.
            val response: okhttp3.Response = client.newCall(request).execute()
            var stream: String = ""
            try {
                stream = response.body!!.string()
                Log.e("TAG", "Error: $stream" );

                // The raw body is logged before parsing; any parse error is caught below and
                // leaves res null.
                res = JSONObject(stream)
            } catch (exception: UnknownHostException) {
                Log.e("TAG", "Error: " + exception.localizedMessage);
            } catch (exception: UnsupportedEncodingException) {
                Log.e("TAG", "Error: " + exception.localizedMessage);
            } catch (exception: Exception) {
                Log.e("TAG", "Other Error: " + exception.localizedMessage);
            }
        } catch (exception: UnknownHostException) {
            Log.e("TAG", "Error: " + exception.localizedMessage);
        } catch (exception: UnsupportedEncodingException) {
            Log.e("TAG", "Error: " + exception.localizedMessage);
        } catch (exception: Exception) {
            Log.e("TAG", "Other Error: " + exception.localizedMessage);
        }
        // Either the parsed reply or null; callers cannot tell a network failure from a malformed
        // reply.
        return res
    }


    /**
     * Custom dialog offering either a live scan in ScanCovidActivity or picking a stored image;
     * each choice closes the dialog.
     */
    internal fun showOptionsLog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.custom_dialog3, null)
        builder.setView(dialogView)
        val btnCancel: TextView? = dialogView.findViewById(R.id.btnCancel)
        val btnScan: LinearLayout? = dialogView.findViewById(R.id.btnScan)
        val btnUpload: LinearLayout? = dialogView.findViewById(R.id.btnUpload)

        val alertDialog = builder.create()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show()
        btnCancel?.setOnClickListener { alertDialog.dismiss() }
        btnScan?.setOnClickListener {
            val intent = Intent(this, ScanCovidActivity::class.java)
            startActivity(intent)
            alertDialog.dismiss()
        }

        btnUpload?.setOnClickListener {
            // Request code 100 must match the onActivityResult branch. Count 1 allows a single
            // picture, in portrait, with the back camera.
            val options = Options.init()
                .setRequestCode(100)
                .setCount(1)
                .setFrontfacing(false)
                .setSpanCount(4)
                .setMode(Options.Mode.Picture)
                .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)
                .setPath("/Northwind/CovidCertificate")
            // The picker reports back through onActivityResult, which then starts UploadPhoto with
            // the chosen path.
            Pix.start(this@DashBoardActivity, options)

            alertDialog.dismiss()
        }

    }
}

// Stand-in for the kotlin-android-extensions synthetic view properties of layout activity_dashboard (the removed compiler plugin generated these).
package kotlinx.android.synthetic.main.activity_dashboard

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.valreza.attendence.R

/**
 * Each property here runs findViewById on every read and throws a NullPointerException at once
 * when the id is missing from the current layout, unlike kotlin-android-extensions, which caches
 * found views per Activity and hands back null.
 */
val Activity.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
val Activity.tvdepar: TextView get() = findViewById<TextView>(R.id.tvdepar)!!
val Activity.hod: TextView get() = findViewById<TextView>(R.id.hod)!!
val Activity.id: TextView get() = findViewById<TextView>(R.id.id)!!
val Activity.tvmobile: TextView get() = findViewById<TextView>(R.id.tvmobile)!!
val Activity.tvtrade: TextView get() = findViewById<TextView>(R.id.tvtrade)!!
val Activity.txtLeaveCounter: TextView get() = findViewById<TextView>(R.id.txtLeaveCounter)!!
val Activity.txtVaccinationInfo: TextView get() = findViewById<TextView>(R.id.txtVaccinationInfo)!!
val Activity.btnNotification: View get() = findViewById<View>(R.id.btnNotification)!!
val Activity.btnRequestLeave: View get() = findViewById<View>(R.id.btnRequestLeave)!!
val Activity.btnCheckOwnAttendance: View get() = findViewById<View>(R.id.btnCheckOwnAttendance)!!
val Activity.btnEmployeeList: View get() = findViewById<View>(R.id.btnEmployeeList)!!
val Activity.viewDepAttendance: View get() = findViewById<View>(R.id.viewDepAttendance)!!
val Activity.btnDepartmentList: View get() = findViewById<View>(R.id.btnDepartmentList)!!
val Activity.btnCheckLeaveRequest: View get() = findViewById<View>(R.id.btnCheckLeaveRequest)!!
val Activity.usercontrol: View get() = findViewById<View>(R.id.usercontrol)!!
val Activity.btnCheckIn: View get() = findViewById<View>(R.id.btnCheckIn)!!
val Activity.btnMyQuota: View get() = findViewById<View>(R.id.btnMyQuota)!!
val Activity.txtLogout: View get() = findViewById<View>(R.id.txtLogout)!!
val Activity.btnGetVaccinated: View get() = findViewById<View>(R.id.btnGetVaccinated)!!
val Activity.btnCashAdvanceRequest: View get() = findViewById<View>(R.id.btnCashAdvanceRequest)!!
val Activity.btnAttendanceDetail: View get() = findViewById<View>(R.id.btnAttendanceDetail)!!
val Activity.btnHODAttendance: View get() = findViewById<View>(R.id.btnHODAttendance)!!
val Activity.badgeCountLayout: View get() = findViewById<View>(R.id.badgeCountLayout)!!
val Activity.imgVaccinated: View get() = findViewById<View>(R.id.imgVaccinated)!!
val Activity.txtVaccinationDescription: View get() = findViewById<View>(R.id.txtVaccinationDescription)!!
val Activity.scrollView: NestedScrollView get() = findViewById<NestedScrollView>(R.id.scrollView)!!

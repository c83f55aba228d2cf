/*
 * Tests the dashboard: profile fields and notices after sign-in, buttons by role, the HOD's
 * pending-leave badge, office hours stored in Utils, device binding, logout, the background
 * service's leave count, and the chain from attendance alarm to MarkAttendance. call posts JSON
 * straight to Config.BaseUrl as a separate client, so server state changes without going through
 * the app. settle cancels queued Volley requests so replies meant for an earlier screen cannot
 * land in a later step. pendingLeaveOf1001 creates one pending request for HOD 2001 to see.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.ui.DashBoardActivity;
import com.valreza.attendence.ui.LoginActivity;
import com.valreza.attendence.ui.MarkAttendance;
import com.valreza.attendence.ui.MyAlertDialog;
import com.valreza.attendence.ui.MyAppReciever;
import com.valreza.attendence.ui.MyBroadcastReceiver;
import com.valreza.attendence.ui.ViewLeaveRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class DashboardTest extends AppTest {
    private static String text(Object screen, int id) {
        // Reads a TextView's text from either an activity or a dialog, since the tests check both.
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Drops the replies still on their way, so a later step sees only its own. */
    private static void settle() {
        // The predicate matches every request, so everything still queued is cancelled.
        Volley_Controller.getInstance().getRequestQueue().cancelAll(r -> true);
    }

    /** A call to the HR server made as another client (another phone, or an employee elsewhere). */
    private static JSONObject call(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Config.BaseUrl + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) { os.write(body.getBytes(StandardCharsets.UTF_8)); }
        // HttpURLConnection.getInputStream throws on an HTTP error status, so a failed call ends
        // the test with an exception instead of returning JSON.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Ali Raza (1001, HOD 2001) asks for casual leave three days ahead; returns the request number. */
    private static String pendingLeaveOf1001() throws Exception {
        // The leave date is sent as yyyyMMdd, three days after today.
        String day = LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        JSONObject r = call("api/hr/leave/leaveRequest", "{\"EmpNo\":\"1001\",\"LeaveTypeID\":\"1\",\"LeaveFrom\":\""
                + day + "\",\"LeaveTo\":\"" + day + "\",\"TimeFrom\":\"\",\"TimeTo\":\"\",\"LeaveDesc\":\"Errand\"}");
        assertTrue(r.toString(), r.getBoolean("Success"));
        // The request number is read from the first element of Data.
        return r.getJSONArray("Data").getJSONObject(0).getString("Req_No");
    }

    @Test
    public void dashboardShowsEmployeeNoticesAndVaccination() {
        DashBoardActivity dash = signIn("1002", "emp1002");
        // The welcome toast shows that the dashboard's profile fetch has finished, so the fields
        // below are filled.
        awaitToast("Welcome.Usman Khan");
        assertEquals("Usman Khan", text(dash, R.id.tvTitle));
        assertEquals("Operations", text(dash, R.id.tvdepar));
        assertEquals("Bilal Ahmed", text(dash, R.id.hod));
        assertEquals("Mechanical", text(dash, R.id.tvtrade));
        assertEquals("Partially Vaccinated", text(dash, R.id.txtVaccinationInfo));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.txtVaccinationDescription).getVisibility());
        Dialog notices = ShadowDialog.getLatestDialog();
        assertTrue(notices.isShowing());
        assertEquals(2, ((ViewPager2) notices.findViewById(R.id.mViewPager)).getAdapter().getItemCount());
        // The counter text has two spaces on each side of "of", and sliding right moves it from
        // the first notice to the second.
        assertEquals("1  of  2", text(notices, R.id.txtCounter));
        notices.findViewById(R.id.mSlideRight).performClick();
        assertEquals("2  of  2", text(notices, R.id.txtCounter));
    }

    @Test
    public void buttonsShownFollowTheRole() {
        int[] buttons = {R.id.btnCheckOwnAttendance, R.id.usercontrol, R.id.btnRequestLeave, R.id.btnMyQuota,
                R.id.btnCheckLeaveRequest, R.id.btnEmployeeList, R.id.viewDepAttendance, R.id.btnHODAttendance,
                R.id.btnDepartmentList, R.id.btnAttendanceDetail};
        // Each string has one character per button, in the order of buttons, with 1 meaning
        // visible. Example: the HOD's "1111111100" shows the first eight buttons and hides the
        // department list and the attendance detail.
        String[][] roles = {{"1001", "emp1001", "1111000000"}, {"2001", "hod2001", "1111111100"},
                {"3001", "hr3001", "1111111110"}, {"4001", "gm4001", "1111111111"}};
        for (String[] role : roles) {
            DashBoardActivity dash = signIn(role[0], role[1]);
            StringBuilder shown = new StringBuilder();
            for (int b : buttons) shown.append(dash.findViewById(b).getVisibility() == View.VISIBLE ? '1' : '0');
            assertEquals("role of " + role[0], role[2], shown.toString());
            // For 2001 the test waits until the vaccination line has arrived before the queue is
            // cleared.
            if (role[0].equals("2001")) await(() -> "Fully Vaccinated".equals(text(dash, R.id.txtVaccinationInfo)));
            settle();
            // Pending replies are dropped and the session is cleared, so the next role signs in
            // fresh.
            Utils.setUserLogout();
        }
    }

    @Test
    public void hodSeesPendingLeaveBadgeUntilNoneIsLeft() throws Exception {
        // The request is created before the HOD signs in, so the first load already counts it.
        String reqNo = pendingLeaveOf1001();
        DashBoardActivity dash = signIn("2001", "hod2001");
        View badge = dash.findViewById(R.id.badgeCountLayout);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", text(dash, R.id.txtLeaveCounter));
        // the general manager decides it elsewhere; back on the dashboard nothing is pending any more
        JSONObject r = call("api/hr/leave/leaveApprovalHOD", "{\"LeaveNo\":\"" + reqNo
                + "\",\"EmpNo\":\"1001\",\"HodNo\":\"4001\",\"Status\":\"3\",\"Remarks\":\"ok\"}");
        assertTrue(r.toString(), r.getBoolean("Success"));
        // Opening the app again makes the dashboard fetch the count anew; the stored count must
        // drop to 0 and the badge must hide.
        DashBoardActivity reopened = follow(Robolectric.buildActivity(LoginActivity.class).setup().get(), DashBoardActivity.class);
        await(() -> Utils.GetLeaveRequestCount() == 0);
        assertEquals(View.GONE, reopened.findViewById(R.id.badgeCountLayout).getVisibility());
    }

    @Test
    public void hodOpeningLeaveRequestsClearsTheBadge() throws Exception {
        pendingLeaveOf1001();
        DashBoardActivity dash = signIn("2001", "hod2001");
        View badge = dash.findViewById(R.id.badgeCountLayout);
        await(() -> badge.getVisibility() == View.VISIBLE);
        // Clearing the queue first stops a late reply from showing the badge again after the tap.
        settle();
        tap(dash, R.id.btnCheckLeaveRequest);
        // Opening leave requests hides the badge at once and starts ViewLeaveRequest.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(ViewLeaveRequest.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void officeHoursAreSavedFromServer() {
        signIn("1001", "emp1001");
        settle();
        // Blanking the stored hours lets the wait see a fresh save from the new dashboard instead
        // of values left over from sign-in.
        Utils.SaveTimeInformation("", "", "", "");
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        await(() -> "09:00:00".equals(Utils.GetOnStartTime()));
        assertEquals("17:00:00", Utils.GetOnEndTime());
        assertEquals("15", Utils.GetLateMinutes());
        assertEquals("30", Utils.GetOverTimeMinutes());
    }

    @Test
    public void deviceBoundElsewhereSignsOutWithServersReason() throws Exception {
        signIn("1001", "emp1001");
        awaitToast("Welcome.Ali Raza");
        settle();
        server.reset(); // HR clears the binding and the employee registers another phone
        // The registration of another phone is made as a separate client, so the app's own device
        // no longer matches when the dashboard verifies it.
        assertTrue(call("api/hr/user/registerUserDevice?empNo=1001&deviceid=other-phone", "").getBoolean("Success"));
        LoginActivity reopened = Robolectric.buildActivity(LoginActivity.class).setup().get();
        DashBoardActivity dash = follow(reopened, DashBoardActivity.class);
        awaitToast("This device is not registered for this employee.");
        // A failed device check returns to the sign-in screen and finishes the dashboard.
        LoginActivity login = follow(dash, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.btnSignIn));
        assertTrue(dash.isFinishing());
    }

    @Test
    public void everyEmployeeIsBoundToTheirOwnPhone() throws Exception {
        signIn("1005", "emp1005"); // ERP id 13273
        settle();
        // A second registration for 1005 is answered with "Device already registered.", which
        // shows that sign-in bound a device.
        assertEquals("Device already registered.", call("api/hr/user/registerUserDevice?empNo=1005&deviceid=a1b2c3d4e5f60718", "").getString("Response"));
    }

    @Test
    public void logoutAsksForSignInAgain() {
        DashBoardActivity dash = signIn("1001", "emp1001");
        awaitToast("Welcome.Ali Raza");
        settle();
        tap(dash, R.id.txtLogout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnDone).performClick();
        assertTrue(dash.isFinishing());
        LoginActivity login = follow(dash, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.btnSignIn));
        // After logout the sign-in form starts empty and does not forward on its own to another
        // screen.
        assertTrue(((TextView) login.findViewById(R.id.edtEmpNo)).getText().toString().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backgroundCheckStoresHodsPendingCount() throws Exception {
        signIn("2001", "hod2001");
        settle();
        pendingLeaveOf1001();
        // Creating the service starts its check in the background; the finally block destroys it
        // even when the wait fails.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        try {
            await(() -> Utils.GetLeaveRequestCount() == 1);
        } finally {
            service.destroy();
        }
    }

    @Test
    public void attendanceReminderLeadsToMarkAttendance() {
        Application app = RuntimeEnvironment.getApplication();
        // the phone's alarm sound, which the reminder plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        DashBoardActivity dash = signIn("1004", "emp1004");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        await(() -> alarms.getScheduledAlarms().size() == 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // at the seed's office start, 09:00, the next one to come
        assertEquals("09:00", String.format("%tR", alarm.getTriggerAtMs()));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() && alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        assertEquals(MyBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        while (shadowOf(dash).getNextStartedActivity() != null) ;
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // The alarm's receiver starts MyAlertDialog from the application context, so it is read
        // from the application's shadow.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(MyAlertDialog.class.getName(), prompt.getComponent().getClassName());
        MyAlertDialog alert = Robolectric.buildActivity(MyAlertDialog.class, prompt).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Accepting the reminder opens MarkAttendance.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MarkAttendance.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());

        // MyAppReciever opens the dashboard for an action name it has no specific handling for, as
        // "any.ACTION" shows.
        app.sendBroadcast(new Intent(app, MyAppReciever.class).setAction("any.ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), opened.getComponent().getClassName());
    }
}

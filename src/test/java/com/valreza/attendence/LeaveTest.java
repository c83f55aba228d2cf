/*
 * Drives the leave workflow through the app's screens: an employee files requests and sees them in
 * their quota, a head of department forwards or rejects pending ones, and HR finalises them with a
 * remark. Each test signs in, moves between activities by tapping dashboard buttons and following
 * the started activity, and answers dialogs taken from ShadowDialog.getLatestDialog. Lists load
 * asynchronously, so every screen helper waits for an adapter before reading rows, and rows()
 * forces a layout so the rows exist as child views. The http helper checks what the server stored,
 * and the asserted request numbers and counts rely on the records the server holds when each test
 * starts.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.Models.Config;
import com.valreza.attendence.ui.DashBoardActivity;
import com.valreza.attendence.ui.MyQuotaActivity;
import com.valreza.attendence.ui.RequestLeaveActivity;
import com.valreza.attendence.ui.ViewLeaveRequest;
import com.valreza.attendence.ui.ViewLeaveRequestAsHr;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class LeaveTest extends AppTest {
    @Test
    public void employeeRequestsDaysAndSeesThemPending() {
        DashBoardActivity dash = signIn("1001", "emp1001");
        RequestLeaveActivity req = openRequest(dash, "Annual Leave");
        // Tomorrow through two days later is three days counted inclusively, which the "3-Day"
        // heading below must show.
        LocalDate from = LocalDate.now().plusDays(1), to = from.plusDays(2);
        // Tapping the from-date button opens the first picker; confirming it brings up the to-date
        // picker, and pick checks each title so the two cannot be swapped.
        tap(req, R.id.btnFromDate);
        pick("Choose From date ?", from);
        pick("Choose To date ?", to);
        assertEquals("3-Day Leave Request", text(req, R.id.txtTotalDays));
        type(req, R.id.txtReason, "Family visit");
        tap(req, R.id.btnSubmit);
        awaitDialog("Your leave request has been sent.");

        MyQuotaActivity quota = openQuota(dash);
        // The first row is expected to be the request just filed.
        View row = rows(quota.findViewById(R.id.myLeavesGridView)).get(0);
        assertEquals("Annual Leave", text(row, R.id.txtType));
        assertEquals("Pending", text(row, R.id.txtStatus));
        // LocalDate.toString gives the ISO year-month-day form the row is expected to use.
        assertEquals("From: " + from + " to: " + to, text(row, R.id.txtDate));
    }

    @Test
    public void shortLeaveShowsPaddedHoursAndSendsItsTimes() {
        RequestLeaveActivity req = openRequest(signIn("1001", "emp1001"), "Short leave");
        // Choosing short leave shows a default two-hour heading before any time is picked.
        assertEquals("2 - Hours Leave Request", text(req, R.id.txtTotalDays));
        tap(req, R.id.btnFromDate);
        pick("Choose Start time ?", 9, 0);
        pick("Choose End time ?", 10, 5);
        // Hours below ten are zero-padded, so 9:00 shows as "09:00 AM".
        assertEquals("09:00 AM", text(req, R.id.txtFromDate));
        assertEquals("10:05 AM", text(req, R.id.txtToDate));
        // From 09:00 to 10:05 is 1 hour 5 minutes and reads "1.05", hours then minutes after the
        // point rather than a decimal fraction, which would be 1.08.
        assertTrue(text(req, R.id.txtTotalDays).startsWith("1.05 - Hour"));
        type(req, R.id.txtReason, "Bank visit");
        tap(req, R.id.btnSubmit);
        awaitDialog("Your leave request has been sent.");
        // The server keeps the times in 24-hour HH:mm form, read back from the employee's quota
        // JSON.
        assertTrue(http("api/hr/leave/getEmployeeLeaveQuota?empNo=1001", null).contains("\"TimeFrom\":\"09:00\",\"TimeTo\":\"10:05\""));
    }

    @Test
    public void leaveRequestRefusals() {
        DashBoardActivity dash = signIn("1001", "emp1001");
        // An ordinary employee's dashboard hides the button for checking others' requests.
        assertEquals(View.GONE, dash.findViewById(R.id.btnCheckLeaveRequest).getVisibility());
        RequestLeaveActivity req = openRequest(dash, "Short leave");
        // Submitting with no reason is refused before any time has been chosen.
        tap(req, R.id.btnSubmit);
        awaitToast("Add leave request reason.");

        tap(req, R.id.btnFromDate);
        pick("Choose Start time ?", 11, 0);
        // An end time of 10:00 before a start of 11:00 is refused and the end picker stays open,
        // so it is closed with its cancel button.
        Dialog end = pick("Choose End time ?", 10, 0);
        awaitToast("You choose wrong time for leave.");
        assertTrue(end.isShowing());
        end.findViewById(R.id.btnOnCancel).performClick();

        // Casual leave is submitted with the dates the screen already holds; sending the identical
        // request a second time is refused by the server, which names the request that overlaps.
        select(req, "Casual Leave");
        type(req, R.id.txtReason, "Personal work");
        tap(req, R.id.btnSubmit);
        awaitDialog("Your leave request has been sent.");
        tap(req, R.id.btnSubmit);
        awaitDialog("A leave request already exists for these dates (request 1003).");
    }

    @Test
    public void quotaShowsAllocationsApprovedDaysAndRequestDetail() {
        MyQuotaActivity quota = openQuota(signIn("1002", "emp1002"));
        int year = LocalDate.now().getYear();
        // The quota period runs from the first to the last day of the current year.
        assertEquals("From " + year + "-01-01 To " + year + "-12-31", text(quota, R.id.txtDate));
        // The casual, sick and annual allocations are joined with spaces so a single assertion
        // checks all three in that order.
        assertEquals("10 8 14", text(quota, R.id.txtCasualAllocated) + " " + text(quota, R.id.txtSickAllocated) + " " + text(quota, R.id.txtAnnualAllocated));
        assertEquals("2 0 0", text(quota, R.id.txtCasualConsumed) + " " + text(quota, R.id.txtSickConsumed) + " " + text(quota, R.id.txtAnnualConsumed));
        List<View> rows = rows(quota.findViewById(R.id.myLeavesGridView));
        assertEquals(1, rows.size());
        assertEquals("Approved", text(rows.get(0), R.id.txtStatus));

        // Tapping a row opens a detail dialog for that request.
        rows.get(0).findViewById(R.id.two_line_item).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Req. No. 1001", text(detail, R.id.txtRequestNo));
        assertEquals("Casual Leave", text(detail, R.id.txtType));
        assertEquals("Reason: Family wedding", text(detail, R.id.txtReason));
    }

    @Test
    public void hodApprovesAndRejectsPendingRequests() {
        // Two pending requests are created directly through the API, for two employees with
        // different leave type ids and days ahead, so the head of department has two to decide on.
        fileLeave("1001", 2, 1, "Dentist");
        fileLeave("1002", 1, 2, "Errand");
        DashBoardActivity dash = signIn("2001", "hod2001");
        tap(dash, R.id.btnCheckLeaveRequest);
        RecyclerView list = follow(dash, ViewLeaveRequest.class).findViewById(R.id.leavesGridView);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());

        // OK on the approval form forwards the request to HR with its remark; the form is returned
        // so the employee name it showed can be checked.
        Dialog form = decide(rows(list).get(0), "Covered by Usman", R.id.txtOK);
        assertEquals("Ali Raza", text(form, R.id.txtName));
        awaitToast("Leave Sent to HR for Approval.");
        // A decided request leaves the pending list, so the count drops by one after each
        // decision.
        await(() -> list.getAdapter().getItemCount() == 1);
        // The cancel button of the approval form rejects the request.
        decide(rows(list).get(0), "Short-staffed", R.id.txtCancel);
        await(() -> list.getAdapter().getItemCount() == 0);

        signOut(dash);
        ViewLeaveRequestAsHr hr = openHrList(signIn("3001", "hr3001"));
        // requestNos lists the rows in screen order, and List.toString renders them bracketed and
        // comma-separated.
        assertEquals("[Req. No. 1002, Req. No. 1004]", requestNos(hr).toString());
        tap(hr, R.id.txtAccepted);
        assertEquals("[Req. No. 1001, Req. No. 1003]", requestNos(hr).toString());
        // The head of department's remark is stored on the employee's request.
        assertTrue(http("api/hr/leave/getEmployeeLeaveQuota?empNo=1001", null).contains("\"Remarks\":\"Covered by Usman\""));
    }

    @Test
    public void hrFinalisesHodDecisionWithRequiredRemark() {
        DashBoardActivity dash = signIn("3001", "hr3001");
        ViewLeaveRequestAsHr hr = openHrList(dash);
        assertEquals("[Req. No. 1002]", requestNos(hr).toString());
        tap(hr, R.id.txtAccepted);
        assertEquals("[Req. No. 1001]", requestNos(hr).toString());

        RecyclerView list = hr.findViewById(R.id.leavesGridView);
        // OK with an empty remark is refused and the form stays open; the remark is then entered
        // and the cancel button rejects the request.
        Dialog form = decide(rows(list).get(0), "", R.id.txtOK);
        awaitToast("Add some remarks");
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.txtRemarks)).setText("Clashes with audit");
        form.findViewById(R.id.txtCancel).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        // Switching to another tab and back reloads the accepted tab, which is now empty.
        tap(hr, R.id.txtRejected);
        tap(hr, R.id.txtAccepted);
        assertEquals("[]", requestNos(hr).toString());

        signOut(dash);
        MyQuotaActivity quota = openQuota(signIn("1002", "emp1002"));
        // The rejected casual request no longer counts as consumed, compared with 2 while it was
        // approved in the quota test.
        assertEquals("0", text(quota, R.id.txtCasualConsumed));
        assertEquals("Rejected", text(rows(quota.findViewById(R.id.myLeavesGridView)).get(0), R.id.txtStatus));
        assertTrue(http("api/hr/leave/getEmployeeLeaveQuota?empNo=1002", null).contains("\"Remarks\":\"Clashes with audit\""));
    }

    // ---- helpers

    private static RequestLeaveActivity openRequest(DashBoardActivity dash, String type) {
        // Leave types load asynchronously, so the spinner needs an adapter before an item can be
        // selected.
        tap(dash, R.id.btnRequestLeave);
        RequestLeaveActivity req = follow(dash, RequestLeaveActivity.class);
        await(() -> ((Spinner) req.findViewById(R.id.leaveTypeSpinner)).getAdapter() != null);
        select(req, type);
        return req;
    }

    private static void select(RequestLeaveActivity req, String type) {
        Spinner sp = req.findViewById(R.id.leaveTypeSpinner);
        // Selection uses the item's text; if nothing matches, the await below never succeeds.
        for (int i = 0; i < sp.getCount(); i++) if (type.equals(sp.getItemAtPosition(i))) sp.setSelection(i, false);
        await(() -> type.equals(sp.getSelectedItem()));
    }

    private static MyQuotaActivity openQuota(DashBoardActivity dash) {
        tap(dash, R.id.btnMyQuota);
        MyQuotaActivity quota = follow(dash, MyQuotaActivity.class);
        // Waiting for the list adapter ensures the quota data has arrived before anything is read.
        await(() -> ((RecyclerView) quota.findViewById(R.id.myLeavesGridView)).getAdapter() != null);
        return quota;
    }

    private static ViewLeaveRequestAsHr openHrList(DashBoardActivity dash) {
        tap(dash, R.id.btnCheckLeaveRequest);
        ViewLeaveRequestAsHr hr = follow(dash, ViewLeaveRequestAsHr.class);
        await(() -> ((RecyclerView) hr.findViewById(R.id.leavesGridView)).getAdapter() != null);
        return hr;
    }

    private static void signOut(DashBoardActivity dash) {
        tap(dash, R.id.txtLogout);
        // Logging out asks for confirmation in a dialog, which is confirmed here.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
    }

    /** Taps a request row, types the remark into the approval form and taps the given button. */
    private static Dialog decide(View row, String remark, int button) {
        row.findViewById(R.id.two_line_item).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.txtRemarks)).setText(remark);
        form.findViewById(button).performClick();
        return form;
    }

    private static Dialog pick(String title, LocalDate d) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        // The title is trimmed before comparison, and the check ensures the expected picker is the
        // one on top.
        assertEquals(title, text(dlg, R.id.txtTitle).trim());
        ((DatePicker) dlg.findViewById(R.id.datePicker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dlg.findViewById(R.id.btnOK).performClick();
        return dlg;
    }

    private static Dialog pick(String title, int hour, int minute) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals(title, text(dlg, R.id.txtTitle).trim());
        TimePicker tp = dlg.findViewById(R.id.timePicker);
        tp.setHour(hour);
        tp.setMinute(minute);
        dlg.findViewById(R.id.btnOK).performClick();
        return dlg;
    }

    private static void awaitDialog(String message) {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A progress dialog may be the latest while a call is running, so it is skipped; alert
            // dialogs show their text in android.R.id.message.
            TextView m = d == null || d instanceof ProgressDialog ? null : d.findViewById(android.R.id.message);
            return m != null && d.isShowing() && message.equals(m.getText().toString());
        });
    }

    private static List<View> rows(RecyclerView rv) {
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create its child
        // rows; only rows that fit on that screen are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        // Child order follows screen order, so index 0 is the top row.
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    private static List<String> requestNos(Activity a) {
        List<String> nos = new ArrayList<>();
        for (View row : rows(a.findViewById(R.id.leavesGridView))) nos.add(text(row, R.id.txtRequestNo));
        return nos;
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    private static String text(Dialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }

    /** Files a pending request the way the request screen sends it, as set-up for the approvers. */
    private static void fileLeave(String empNo, int typeId, int daysAhead, String reason) {
        // The ISO date with its dashes removed gives eight digits in year, month, day order, the
        // form the request screen sends.
        String day = LocalDate.now().plusDays(daysAhead).toString().replace("-", "");
        // Times of 00:00 to 00:00 mark a full-day request rather than a short leave.
        http("api/hr/leave/leaveRequest", "{\"EmpNo\":\"" + empNo + "\",\"LeaveTypeID\":\"" + typeId + "\",\"LeaveFrom\":\"" + day
                + "\",\"LeaveTo\":\"" + day + "\",\"TimeFrom\":\"00:00\",\"TimeTo\":\"00:00\",\"LeaveDesc\":\"" + reason + "\"}");
    }

    private static String http(String path, String body) {
        try {
            // With no body the connection stays a plain GET.
            HttpURLConnection c = (HttpURLConnection) new URL(Config.BaseUrl + path).openConnection();
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                // The body is written before the response is read, and opening the input stream is
                // what sends the request.
                try (OutputStream os = c.getOutputStream()) { os.write(body.getBytes(StandardCharsets.UTF_8)); }
            }
            try (InputStream in = c.getInputStream()) {
                String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // Any reply without "Success":true fails the test, and the reply itself is the
                // failure message.
                assertTrue(reply, reply.contains("\"Success\":true"));
                return reply;
            }
        } catch (java.io.IOException e) {
            // IOException is rethrown unchecked so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}

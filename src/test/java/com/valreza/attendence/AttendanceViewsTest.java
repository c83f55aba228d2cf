/*
 * Robolectric tests that drive the attendance screens through sign-in, date pickers and filter
 * dialogs, then compare the rows shown with rows rebuilt locally from the seed's rules. remark and
 * expected recompute the remark each employee should get on a day, and label copies the screens'
 * date heading. items lays a RecyclerView out so every row is bound, and rows reduces each row to
 * "first column|remarks". After any step that reloads data, loaded waits for the latest dialog to
 * close before rows are read. The tests rely on AppTest's signIn, tap, follow, await, awaitToast
 * and a running server fixture.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.ui.AttendanceActivity;
import com.valreza.attendence.ui.DashBoardActivity;
import com.valreza.attendence.ui.TodayAttendenceActivity;
import com.valreza.attendence.ui.UserControl;
import com.valreza.attendence.ui.ViewAttendanceAsCeo;
import com.valreza.attendence.ui.ViewAttendanceOfHOD;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AttendanceViewsTest extends AppTest {
    /**
     * Both values are taken from the clock once, when the class loads, so every expectation in a
     * run is built around the same day.
     */
    private static final LocalDate TODAY = LocalDate.now(), YESTERDAY = TODAY.minusDays(1);
    /**
     * Keys use the ISO yyyy-MM-dd form, so remark can look a day up with LocalDate.toString.
     */
    private static final Map<String, String> HOLIDAYS = Map.of("2026-12-25", "Quaid Day", "2027-01-01", "New Year", "2027-03-23", "Pakistan Day"); // seed.json
    /**
     * Department screens show these names in their first column, so expected uses them to build
     * rows.
     */
    private static final Map<String, String> NAMES = Map.of("1001", "Ali Raza", "1002", "Usman Khan", "2001", "Bilal Ahmed");
    /** A day of 1002's approved leave that the server does not mark as a weekly off or holiday. */
    private static final LocalDate LEAVE_DAY = remark("1002", TODAY.minusDays(10)).equals("Casual Leave") ? TODAY.minusDays(10) : TODAY.minusDays(9);

    /** The remark the server's rule gives an employee of department 2 on a day, from the seed. */
    private static String remark(String emp, LocalDate d) {
        // The order of the checks decides the remark: holiday, then Sunday, then yesterday's
        // stamps, then leave, else Absent. A leave day that falls on a Sunday therefore reads
        // "Weekly Off", which is why LEAVE_DAY moves to TODAY-9 when TODAY-10 does not give
        // "Casual Leave".
        if (HOLIDAYS.containsKey(d.toString())) return HOLIDAYS.get(d.toString());
        if (d.getDayOfWeek() == DayOfWeek.SUNDAY) return "Weekly Off";
        // Yesterday is only reached when it is neither a holiday nor a Sunday: 1001 is On Time,
        // 1002 is Late, and anyone else (here 2001) is Over Time.
        if (d.equals(YESTERDAY)) return emp.equals("1001") ? "On Time" : emp.equals("1002") ? "Late" : "Over Time";
        // The leave covers the inclusive range TODAY-10 to TODAY-9, and only for 1002.
        if (emp.equals("1002") && !d.isBefore(TODAY.minusDays(10)) && !d.isAfter(TODAY.minusDays(9))) return "Casual Leave";
        return "Absent";
    }

    /**
     * Rows are grouped first by kind in the order given, then by employee in the order given, and
     * "*" matches any remark. Example: on a plain weekday, expected(YESTERDAY, "Late,Absent,Casual
     * Leave", "1001", "1002") gives only "Usman Khan|Late", because 1001 is On Time.
     */
    private static List<String> expected(LocalDate d, String kinds, String... emps) {
        List<String> out = new ArrayList<>();
        for (String kind : kinds.split(",")) for (String e : emps)
            if (kind.equals("*") || remark(e, d).equals(kind)) out.add(NAMES.get(e) + "|" + remark(e, d));
        return out;
    }

    /** A day as the screens label it, e.g. "21st Dec, 2026". */
    private static String label(LocalDate d) {
        int n = d.getDayOfMonth();
        // 11, 12 and 13 fall through to "th" because only 1, 21, 31, 2, 22, 3 and 23 are matched.
        // Example: day 22 gives "22nd".
        String th = n == 1 || n == 21 || n == 31 ? "st" : n == 2 || n == 22 ? "nd" : n == 3 || n == 23 ? "rd" : "th";
        // The pattern starts with a space and is fixed to Locale.ENGLISH, so the month
        // abbreviation does not follow the device locale.
        return n + th + d.format(DateTimeFormatter.ofPattern(" MMM, yyyy", Locale.ENGLISH));
    }

    private static void loaded() {
        // The newest dialog is taken to be the loading indicator, so some dialog must already have
        // been shown before this is called.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void pickDate(LocalDate d) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((DatePicker) dlg.findViewById(R.id.datePicker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dlg.findViewById(R.id.btnOK).performClick();
    }

    private static void filter(android.app.Activity a, int choice) {
        // Opens the filter dialog and clicks the option view with the given id inside it.
        tap(a, R.id.fabFilter);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private static List<View> items(RecyclerView rv) {
        // An exact 1080x20000 layout makes the RecyclerView bind a holder for every adapter
        // position. With a short height, findViewHolderForAdapterPosition would return null for
        // rows off screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return out;
    }

    /** Each row as "first column|remarks". */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // txtDate holds the day on the own-attendance screen but the employee name on department
        // screens, so the same helper serves both.
        for (View v : items(rv)) out.add(text(v, R.id.txtDate) + "|" + text(v, R.id.txtRemarks));
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static AttendanceActivity ownAttendance(DashBoardActivity dash) {
        // Navigates dashboard, then user control, then own attendance, and waits for the first
        // load to finish before returning.
        tap(dash, R.id.usercontrol);
        UserControl uc = follow(dash, UserControl.class);
        tap(uc, R.id.vAttendance);
        AttendanceActivity a = follow(uc, AttendanceActivity.class);
        loaded();
        return a;
    }

    @Test
    public void ownAttendanceForAChosenRangeWithItsFilters() {
        AttendanceActivity a = ownAttendance(signIn("1002", "emp1002"));
        assertEquals("Usman Khan", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        // TODAY-12 to TODAY is 13 days inclusive, which covers both leave days and yesterday.
        LocalDate from = TODAY.minusDays(12);
        tap(a, R.id.fabChangeTime);
        pickDate(from);
        pickDate(TODAY);
        loaded();
        // The heading joins the start and end labels with " - ".
        assertEquals(label(from) + " - " + label(TODAY), ((TextView) a.findViewById(R.id.txtTimeDuration)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.attendanceGridView);
        List<String> all = new ArrayList<>(), leaves = new ArrayList<>(), absent = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(TODAY); d = d.plusDays(1)) {
            // Expects one row per day in ascending order, with the first column formatted "EEE, dd
            // MMM " including its trailing space.
            String row = d.format(DateTimeFormatter.ofPattern("EEE, dd MMM ", Locale.ENGLISH)) + "|" + remark("1002", d);
            all.add(row);
            if (remark("1002", d).equals("Casual Leave")) leaves.add(row);
            if (remark("1002", d).equals("Absent")) absent.add(row);
        }
        assertEquals(all, rows(rv));
        // the check-in and check-out stamps are each cut by their own length
        View y = items(rv).get(11);
        // Position 11 is TODAY-12 plus 11 days, which is yesterday, the only day with stamps. Each
        // cell shows the time, a line break, then the full stamp in parentheses.
        assertEquals("09:40:00\n(" + YESTERDAY + "T09:40:00)", text(y, R.id.txtTimeIn));
        assertEquals("18:00:00\n(" + YESTERDAY + "T18:00:00)", text(y, R.id.txtTimeOut));
        filter(a, R.id.txtLeaves);
        assertEquals(leaves, rows(rv));
        filter(a, R.id.txtAbsentees);
        assertEquals(absent, rows(rv));
        // Choosing all days restores the full list in the same RecyclerView, without another trip
        // through the date pickers.
        filter(a, R.id.txtAllDays);
        assertEquals(all, rows(rv));
    }

    @Test
    public void departmentAttendanceForADayWithItsFilters() {
        DashBoardActivity dash = signIn("2001", "hod2001");
        tap(dash, R.id.viewDepAttendance);
        TodayAttendenceActivity t = follow(dash, TodayAttendenceActivity.class);
        loaded();
        // For a HOD this screen's title is the department name, not the person's name.
        assertEquals("Operations", ((TextView) t.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView rv = t.findViewById(R.id.attendanceGridView);
        // The default day is today, and every employee of the department appears in the order
        // 1001, 1002, 2001.
        assertEquals(expected(TODAY, "*", "1001", "1002", "2001"), rows(rv));
        tap(t, R.id.fabChangeTime);
        pickDate(LEAVE_DAY);
        loaded();
        filter(t, R.id.txtLeaves);
        assertEquals(List.of("Usman Khan|Casual Leave"), rows(rv));
        filter(t, R.id.txtAbsentees);
        assertEquals(List.of("Ali Raza|Absent", "Bilal Ahmed|Absent"), rows(rv));
        filter(t, R.id.txtAllDays);
        // After filtering, the all option brings back all three employees.
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void hodSeesTeamDefaultersAndEveryone() {
        DashBoardActivity dash = signIn("2001", "hod2001");
        // A HOD does not get the management detail button.
        assertEquals(View.GONE, dash.findViewById(R.id.btnAttendanceDetail).getVisibility());
        tap(dash, R.id.btnHODAttendance);
        ViewAttendanceOfHOD h = follow(dash, ViewAttendanceOfHOD.class);
        loaded();
        RecyclerView rv = h.findViewById(R.id.leavesGridView);
        tap(h, R.id.fabChangeTime);
        pickDate(LEAVE_DAY);
        loaded();
        // On this screen the HOD sees only the team, 1001 and 1002, never himself. The first list
        // holds only defaulters: 1001 is Absent and 1002 is on leave.
        assertEquals(List.of("Ali Raza|Absent", "Usman Khan|Casual Leave"), rows(rv));
        tap(h, R.id.fabChangeTime);
        pickDate(YESTERDAY);
        loaded();
        assertEquals("Attendance for " + label(YESTERDAY), ((TextView) h.findViewById(R.id.txtDate)).getText().toString());
        // Defaulters are the Late, Absent and Casual Leave rows of the team.
        List<String> late = expected(YESTERDAY, "Late,Absent,Casual Leave", "1001", "1002");
        assertEquals(late, rows(rv));
        // An empty defaulter list must show the no-data text, and a non-empty one must hide it.
        assertEquals(late.isEmpty() ? View.VISIBLE : View.GONE, h.findViewById(R.id.txtNoData).getVisibility());
        // Here fabFilter switches straight to everyone without opening a dialog, unlike the other
        // screens.
        tap(h, R.id.fabFilter);
        assertEquals(expected(YESTERDAY, "*", "1001", "1002"), rows(rv));
        tap(h, R.id.fabDefaulter);
        assertEquals(late, rows(rv));
    }

    @Test
    public void managementSeesADepartmentsLateAbsentAndLeave() {
        // 4001 is the general manager role, which opens the management view.
        DashBoardActivity dash = signIn("4001", "gm4001");
        tap(dash, R.id.btnAttendanceDetail);
        ViewAttendanceAsCeo c = follow(dash, ViewAttendanceAsCeo.class);
        loaded();
        tap(c, R.id.fabFilter);
        AlertDialog depts = (AlertDialog) ShadowDialog.getLatestDialog();
        // The department chooser is a list dialog in which position 1 is Operations, and clicking
        // that position selects it.
        assertEquals("Operations", depts.getListView().getAdapter().getItem(1).toString());
        depts.getListView().performItemClick(null, 1, 1);
        loaded();
        tap(c, R.id.fabChangeTime);
        pickDate(LEAVE_DAY);
        loaded();
        RecyclerView rv = c.findViewById(R.id.leavesGridView);
        // The view first shown holds none of the leave day's Absent or leave rows. Those appear
        // under txtAbsentees and txtLeaves, which are tapped on the screen itself.
        assertEquals(List.of(), rows(rv));
        assertEquals(View.VISIBLE, c.findViewById(R.id.txtNoData).getVisibility());
        tap(c, R.id.txtAbsentees);
        assertEquals(List.of("Ali Raza|Absent", "Bilal Ahmed|Absent"), rows(rv));
        tap(c, R.id.txtLeaves);
        assertEquals(List.of("Usman Khan|Casual Leave"), rows(rv));
        assertEquals(View.GONE, c.findViewById(R.id.txtNoData).getVisibility());

        // a reload that fails shows no data, not the last day's rows
        server.stop();
        tap(c, R.id.fabChangeTime);
        pickDate(YESTERDAY);
        awaitToast("Unable to get attendance.Please try again");
        // After a failed reload, the previous day's rows are cleared and not kept.
        assertEquals(List.of(), rows(rv));
        assertEquals(View.VISIBLE, c.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void remarksOnTimeLateOverTimeAndWeeklyOffAsTheRowsShowThem() {
        DashBoardActivity dash = signIn("2001", "hod2001");
        tap(dash, R.id.viewDepAttendance);
        TodayAttendenceActivity t = follow(dash, TodayAttendenceActivity.class);
        loaded();
        RecyclerView rv = t.findViewById(R.id.attendanceGridView);
        tap(t, R.id.fabChangeTime);
        pickDate(YESTERDAY);
        loaded();
        // 1002 came late and left late: Late wins over Over Time
        assertEquals(expected(YESTERDAY, "*", "1001", "1002", "2001"), rows(rv));
        for (View v : items(rv)) {
            String r = text(v, R.id.txtRemarks);
            // Late rows must be tinted late_color, Over Time rows over_time, and every other row
            // transparent. The row's remark is passed as the assertion message, so a failure names
            // the row.
            int tint = r.equals("Late") ? R.color.late_color : r.equals("Over Time") ? R.color.over_time : android.R.color.transparent;
            assertEquals(r, ContextCompat.getColor(t, tint), ((ColorDrawable) v.getBackground()).getColor());
        }
        // DayOfWeek runs from Monday 1 to Sunday 7, so value % 7 counts the days back to the
        // latest Sunday. Example: a Wednesday (3) goes back to TODAY-3, and a Sunday (7 % 7 = 0)
        // stays on today.
        LocalDate sunday = TODAY.minusDays(TODAY.getDayOfWeek().getValue() % 7);
        tap(t, R.id.fabChangeTime);
        pickDate(sunday);
        loaded();
        // Every row reads Weekly Off unless that Sunday is also a seeded holiday.
        assertEquals(expected(sunday, "*", "1001", "1002", "2001"), rows(rv));
    }

    @Test
    public void employeeSeesNoTeamViewsAndIsToldWhenNoLeaveWasTaken() {
        DashBoardActivity dash = signIn("1001", "emp1001");
        for (int id : new int[]{R.id.viewDepAttendance, R.id.btnHODAttendance, R.id.btnAttendanceDetail})
            assertEquals(View.GONE, dash.findViewById(id).getVisibility());
        AttendanceActivity a = ownAttendance(dash);
        RecyclerView rv = a.findViewById(R.id.attendanceGridView);
        int days = rv.getAdapter().getItemCount();
        // The default range runs from the first of the month to today. Example: on the 15th the
        // list has 15 rows.
        assertEquals(TODAY.getDayOfMonth(), days);
        // 1001's only leave (5 days ago) was rejected, so it is not a leave
        filter(a, R.id.txtLeaves);
        awaitToast("No leaves record available for given time duration.");
        // When the leave filter finds nothing, the screen only toasts and keeps the list as it
        // was.
        assertEquals(days, rv.getAdapter().getItemCount());
    }
}

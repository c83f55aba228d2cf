/*
 * Covers the organisation screens: a head of department lists the employees of their own
 * department and opens one employee's attendance for the month, while HR lists departments and,
 * through each department's option dialog, opens either its employees or today's attendance.
 * loaded waits for a non-empty adapter, since lists arrive asynchronously. row lays out, scrolls
 * to and lays out again so that the holder for a given position exists.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.ui.AttendanceActivity;
import com.valreza.attendence.ui.DashBoardActivity;
import com.valreza.attendence.ui.DepartmentActivity;
import com.valreza.attendence.ui.EmployeeActivity;
import com.valreza.attendence.ui.TodayAttendenceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class OrganisationTest extends AppTest {
    @Test
    public void hodListsOwnEmployeesAndOpensOnesAttendance() {
        DashBoardActivity dash = signIn("2001", "hod2001");
        tap(dash, R.id.btnEmployeeList);
        EmployeeActivity list = follow(dash, EmployeeActivity.class);
        RecyclerView rv = loaded(list, R.id.employeesGridView);
        assertEquals("Operations Department", text(list, R.id.tvTitle));
        // The head of department sees two employees in the department where HR, below, sees three.
        assertEquals(2, rv.getAdapter().getItemCount());
        View usman = row(rv, 1);
        assertEquals("Usman Khan", text(usman, R.id.txtEmployeeName));
        assertEquals("ERP Id: 50102", text(usman, R.id.txtID));

        usman.findViewById(R.id.two_line_item).performClick();
        AttendanceActivity att = follow(list, AttendanceActivity.class);
        RecyclerView days = loaded(att, R.id.attendanceGridView);
        assertEquals("Usman Khan", text(att, R.id.tvTitle));
        // The attendance list has one row for each day of the month so far.
        int n = LocalDate.now().getDayOfMonth();
        assertEquals(n, days.getAdapter().getItemCount());
        // Yesterday is at position n - 2 because day 1 is at position 0; on the first of the month
        // there is no earlier day to check.
        if (n > 1) // yesterday he checked in at 09:40
            assertTrue(text(row(days, n - 2), R.id.txtTimeIn).startsWith("09:40:00"));
    }

    @Test
    public void hrOpensADepartmentsEmployeesOrTodaysAttendance() {
        DashBoardActivity dash = signIn("3001", "hr3001");
        tap(dash, R.id.btnDepartmentList);
        DepartmentActivity deps = follow(dash, DepartmentActivity.class);
        RecyclerView rv = loaded(deps, R.id.departmentGridView);
        // Three departments are expected, with Operations at position 1.
        assertEquals(3, rv.getAdapter().getItemCount());
        View ops = row(rv, 1);
        assertEquals("Operations", text(ops, R.id.txtDepartmentName));

        // Option 0 of the dialog opens the employees and option 1 opens today's attendance.
        choose(ops, 0);
        EmployeeActivity emps = follow(deps, EmployeeActivity.class);
        assertEquals(3, loaded(emps, R.id.employeesGridView).getAdapter().getItemCount());
        assertEquals("Operations Department", text(emps, R.id.tvTitle));

        choose(ops, 1);
        TodayAttendenceActivity today = follow(deps, TodayAttendenceActivity.class);
        RecyclerView att = loaded(today, R.id.attendanceGridView);
        assertEquals(3, att.getAdapter().getItemCount());
        assertEquals("Operations", text(today, R.id.tvTitle));
    }

    private static RecyclerView loaded(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    private static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // After a scroll, only a second layout binds the holder for pos; without it
        // findViewHolderForAdapterPosition could return null.
        rv.scrollToPosition(pos);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps a department row and picks an option of the dialog it opens. */
    private static void choose(View row, int option) {
        row.findViewById(R.id.two_line_item).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item click carries no view, with both position and id set to the option index.
        d.getListView().performItemClick(null, option, option);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

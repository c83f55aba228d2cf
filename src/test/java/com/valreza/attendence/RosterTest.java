/*
 * Drives the roster and kilometre screens reached from the user-control card: listing entries,
 * adding one with a date, shift and times, editing one, the form's refusals, and the kilometre
 * balance. Roster entries go through a dialog form found by awaitForm, and times are set through a
 * TimePickerDialog in pickTime. The server's reply is an AlertDialog that answer confirms before
 * waiting for the list's adapter to be replaced. Rows are read after forcing a layout, and real
 * spinner selection is switched on before each test and cleared after it.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.ui.DashBoardActivity;
import com.valreza.attendence.ui.KiloMeterActivity;
import com.valreza.attendence.ui.RosterActivity;
import com.valreza.attendence.ui.UserControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class RosterTest extends AppTest {
    /**
     * Matches the txtDate text, with its trailing space; for example, the 8th of November gives
     * "08 Nov ". Locale.ENGLISH keeps month names fixed whatever the host locale is.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM ", Locale.ENGLISH);
    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    /** Spinners report a selection once laid out, as on a device (Robolectric's default: at once, with no view). */
    @Before
    public void realSpinnerSelection() { System.setProperty(REAL_SPINNER, "true"); }

    @After
    public void defaultSpinnerSelection() { System.clearProperty(REAL_SPINNER); }

    @Test
    public void rosterIsListedAddedWithShiftAndEdited() {
        RosterActivity roster = openRoster();
        RecyclerView rv = roster.findViewById(R.id.listview);
        // Dates are counted from today; the first listed entry is three days ahead, and the one
        // added here, five days ahead, is expected as the last of three rows.
        LocalDate first = LocalDate.now().plusDays(3), added = LocalDate.now().plusDays(5);
        assertRow(rv, 0, first, "09:00", "17:00", "Morning");

        tap(roster, R.id.fabChangeTime);
        Dialog form = awaitForm();
        ((DatePicker) form.findViewById(R.id.datePicker)).updateDate(added.getYear(), added.getMonthValue() - 1, added.getDayOfMonth());
        ((Spinner) form.findViewById(R.id.shift)).setSelection(2, false);
        // setSelection posts its callback; idling the main looper delivers it, so the form records
        // shift index 2, which is later shown as Night.
        shadowOf(Looper.getMainLooper()).idle();
        pickTime(form, R.id.btnStartTime, 10, 30);
        pickTime(form, R.id.btnEndTime, 18, 30);
        form.findViewById(R.id.tv_submit).performClick();
        // answer checks the "Roster Added" title and waits for the reloaded list before the rows
        // are counted.
        answer(rv, "Roster Added");
        assertEquals(3, rv.getAdapter().getItemCount());
        assertRow(rv, 2, added, "10:30", "18:30", "Night");

        // the edit form comes filled in from the row; a new end time is confirmed and saved
        row(rv, 0).findViewById(R.id.btnEditRoster).performClick();
        form = awaitForm();
        pickTime(form, R.id.btnEndTime, 16, 0);
        form.findViewById(R.id.tv_submit).performClick();
        // Saving an edit first asks for confirmation; btnDone on the latest dialog gives it before
        // the server's answer appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        answer(rv, "Roster Updated");
        assertRow(rv, 0, first, "09:00", "16:00", "Morning");

        // a new form starts without the last entry's times
        tap(roster, R.id.fabChangeTime);
        // End time is checked before start time, so a form with neither set reports the end time
        // as missing.
        awaitForm().findViewById(R.id.tv_submit).performClick();
        awaitToast("Please select end time");
    }

    @Test
    public void emptyTimesAreRefusedAndTodaysEntryCannotBeEdited() {
        RosterActivity roster = openRoster();
        RecyclerView rv = roster.findViewById(R.id.listview);
        tap(roster, R.id.fabChangeTime);
        Dialog form = awaitForm();
        form.findViewById(R.id.tv_submit).performClick();
        awaitToast("Please select end time");
        pickTime(form, R.id.btnEndTime, 17, 0);
        form.findViewById(R.id.tv_submit).performClick();
        // With only the end time set, the start time is now the one reported.
        awaitToast("Please select start time");
        pickTime(form, R.id.btnStartTime, 9, 0);

        // today (the form's default day) can be set, but no longer edited
        form.findViewById(R.id.tv_submit).performClick();
        // Today's entry is expected at row 0, ahead of the entries already listed for later days.
        answer(rv, "Roster Added");
        assertRow(rv, 0, LocalDate.now(), "09:00", "17:00", "Morning");
        row(rv, 0).findViewById(R.id.btnEditRoster).performClick();
        // The edit button on today's row is refused with a toast, since only future entries can be
        // changed.
        awaitToast("You can update the future roster only.");
    }

    @Test
    public void kilometrePointsAndUsedTripsAreShown() {
        UserControl control = userControl();
        tap(control, R.id.btnpf1);
        KiloMeterActivity km = follow(control, KiloMeterActivity.class);
        // The balance text is awaited as the sign that the screen has loaded, before its two trip
        // rows are read.
        await(() -> "300 KMs".equals(text(km.findViewById(R.id.balance))));
        RecyclerView rv = km.findViewById(R.id.recyclerview);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Used against TK-7002 on 2026-10-12", text(row(rv, 0).findViewById(R.id.txtDate)));
        assertEquals("120", text(row(rv, 0).findViewById(R.id.txtRemarks)));
    }

    private static UserControl userControl() {
        DashBoardActivity dash = signIn("1001", "emp1001");
        tap(dash, R.id.usercontrol);
        return follow(dash, UserControl.class);
    }

    private static RosterActivity openRoster() {
        UserControl control = userControl();
        tap(control, R.id.rosterlayout);
        RosterActivity roster = follow(control, RosterActivity.class);
        RecyclerView rv = roster.findViewById(R.id.listview);
        // The adapter is null until the first load, so it is checked before its count; the two
        // existing entries are the starting state both roster tests build on.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        return roster;
    }

    /** Waits for the roster form (a progress HUD may come up over it) and lays it out as a device shows it. */
    private static Dialog awaitForm() {
        // A one-element array lets the lambda record the dialog it finds, since locals captured by
        // a lambda must be effectively final.
        Dialog[] form = new Dialog[1];
        await(() -> {
            // Only a showing dialog that holds tv_submit matches, which passes over the progress
            // HUD; the last match in the list wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.tv_submit) != null) form[0] = d;
            return form[0] != null;
        });
        // The dialog is laid out by hand and the looper idled so that, with real spinner selection
        // on, its spinner reports a selection.
        layout(form[0].getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        return form[0];
    }

    private static void pickTime(Dialog form, int button, int hour, int minute) {
        // The button opens a TimePickerDialog, taken as the latest dialog. Calling updateTime and
        // then its positive button passes the time on as if the user had chosen it.
        form.findViewById(button).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Checks the title of the server's answer, taps OK and waits for the list it reloads. */
    private static void answer(RecyclerView rv, String title) {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, text(d.findViewById(androidx.appcompat.R.id.alertTitle)));
        // A reload is detected by a new adapter instance, so the old adapter is kept here for
        // comparison.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rv.getAdapter() != before);
    }

    private static void layout(View v) {
        // The width is exactly 1080 and the height at most 1920, and the view then gets the height
        // it measured.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    private static View row(RecyclerView rv, int i) {
        layout(rv);
        // findViewByPosition gives null for a position that was not laid out within that height.
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private static void assertRow(RecyclerView rv, int i, LocalDate day, String start, String end, String shift) {
        View r = row(rv, i);
        assertEquals(day.format(DAY), text(r.findViewById(R.id.txtDate)));
        // The three texts are joined with spaces so one assertion, e.g. "09:00 17:00 Morning",
        // shows start, end and shift together on failure.
        assertEquals(start + " " + end + " " + shift, text(r.findViewById(R.id.txtTimeIn)) + " " + text(r.findViewById(R.id.txtTimeOut)) + " " + text(r.findViewById(R.id.txtRemarks)));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}

/*
 * Tests marking attendance by GPS: simulated location fixes decide whether the punch button shows,
 * and a punch is checked through the time in its toast and in today's row of the attendance list.
 * Before each test, location permissions are granted, the GPS provider is enabled and the media
 * player is given data for any source, so the punch's sound can play under Robolectric. The
 * registered shadow makes Activity.recreate throw off the main thread, as the framework does, so
 * the screen's location handling is exercised under that rule. fix advances the main looper ten
 * seconds before each simulated location.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.ui.AttendanceActivity;
import com.valreza.attendence.ui.DashBoardActivity;
import com.valreza.attendence.ui.MarkAttendance;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

@Config(shadows = MarkAttendanceTest.MainThreadRecreate.class)
public class MarkAttendanceTest extends AppTest {
    /** Activity.recreate() as the framework has it: off the main thread it throws (Robolectric's shadow runs it). */
    @Implements(Activity.class)
    public static class MainThreadRecreate extends ShadowActivity {
        @Implementation
        @Override
        protected void recreate() {
            // Any call from a thread other than the main looper's fails here instead of being run
            // by Robolectric.
            if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Must be called from main thread");
            super.recreate();
        }
    }

    /**
     * Fixes are built as degree offsets from this point.
     */
    private static final double LAT = 31.5204, LNG = 74.3587; // the office

    @Before
    public void gpsOnAndPermitted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the punch's sound
    }

    @Test
    public void checkInAndCheckOutNearTheOfficeAreRecorded() {
        DashBoardActivity dash = signIn("1001", "emp1001");
        MarkAttendance mark = openInRange(dash);
        tap(mark, R.id.btnCheckOwnAttendance);
        // The toast time is taken before the attendance list opens, so the row can be checked
        // against it.
        String in = punchedTime("Check-in marked at ");
        assertTrue(text(today(follow(mark, AttendanceActivity.class)), R.id.txtTimeIn).startsWith(in));

        mark = openInRange(dash);
        // Check-out is chosen before punching; the later assertion needs both the earlier check-in
        // and this check-out on today's row.
        tap(mark, R.id.btnCheckout);
        tap(mark, R.id.btnCheckOwnAttendance);
        String out = punchedTime("Check-out marked at ");
        View today = today(follow(mark, AttendanceActivity.class));
        assertTrue(text(today, R.id.txtTimeIn).startsWith(in) && text(today, R.id.txtTimeOut).startsWith(out));
    }

    @Test
    public void outOfRangeFixHidesPunchAndCheckOutNeedsCheckIn() {
        DashBoardActivity dash = signIn("1002", "emp1002");
        tap(dash, R.id.btnCheckOwnAttendance);
        MarkAttendance mark = follow(dash, MarkAttendance.class);
        // A latitude offset of 0.01 degrees is about 1.1 km, so the fix is out of range and the
        // punch button hides.
        fix(LAT + 0.01, LNG);
        await(() -> text(mark.getWindow().getDecorView(), R.id.distance).endsWith("Out 0f range..."));
        assertEquals(View.GONE, mark.findViewById(R.id.btnCheckOwnAttendance).getVisibility());

        // 0.0005 degrees of longitude at this latitude is about 47 m (0.0005 × 111,320 × cos
        // 31.52°), close enough for the button to reappear.
        fix(LAT, LNG + 0.0005);
        await(() -> mark.findViewById(R.id.btnCheckOwnAttendance).getVisibility() == View.VISIBLE);
        tap(mark, R.id.btnCheckout);
        tap(mark, R.id.btnCheckOwnAttendance);
        // This employee is expected to have no check-in yet today, so check-out is refused.
        awaitToast("Please check in before checking out.");
    }

    @Test
    public void commaLocaleStillAllowsThePunchAndAFailedPunchIsReported() {
        DashBoardActivity dash = signIn("1001", "emp1001");
        Locale before = Locale.getDefault();
        // A German locale writes decimals with a comma; the test expects the punch still to be
        // attempted, proven by the failure toast once the server is stopped.
        Locale.setDefault(Locale.GERMANY);
        try {
            MarkAttendance mark = openInRange(dash);
            server.stop();
            tap(mark, R.id.btnCheckOwnAttendance);
            awaitToast("Unable to mark attendance.Please try again");
            // A failed punch keeps the screen open for another try.
            assertFalse(mark.isFinishing());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void screenReceiverIsRegisteredOnceAndReleasedAtDestroy() {
        signIn("1001", "emp1001");
        // setup runs create, start and resume; the extra pause and resume must not register a
        // second screen-off receiver.
        ActivityController<MarkAttendance> screen = Robolectric.buildActivity(MarkAttendance.class).setup();
        screen.pause().resume();
        assertEquals(1, screenReceivers());
        screen.pause().stop().destroy();
        assertEquals(0, screenReceivers());
    }

    private static long screenReceivers() {
        // Counts registered receivers whose filter includes the screen-off action.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)).count();
    }

    private static MarkAttendance openInRange(DashBoardActivity dash) {
        tap(dash, R.id.btnCheckOwnAttendance);
        MarkAttendance mark = follow(dash, MarkAttendance.class);
        // 0.0004 degrees of latitude is about 44.5 m (0.0004 × 111,320), which matches the
        // "Distance 4x.x Meters" pattern checked below, written with two spaces before "Meters".
        fix(LAT + 0.0004, LNG);
        await(() -> mark.findViewById(R.id.btnCheckOwnAttendance).getVisibility() == View.VISIBLE);
        assertTrue(text(mark.getWindow().getDecorView(), R.id.distance).matches("Distance 4\\d\\.\\d+  Meters"));
        return mark;
    }

    /** A GPS fix, one fix interval (10 s) after the last. */
    private static void fix(double lat, double lng) {
        // Idling ten seconds first lets each fix arrive one interval after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        // The fix is stamped with the current elapsed time so it does not look stale.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(gps()).simulateLocation(l);
    }

    private static LocationManager gps() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Waits for the punch toast and returns the time in it. */
    private static String punchedTime(String prefix) {
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix));
        // The eight characters after the prefix are the time, e.g. "09:15:30".
        return ShadowToast.getTextOfLatestToast().substring(prefix.length(), prefix.length() + 8);
    }

    /** The last row of the attendance list (this month so far): today's. */
    private static View today(AttendanceActivity a) {
        RecyclerView rv = a.findViewById(R.id.attendanceGridView);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // A 40000-pixel height lets every day of the month lay out, so findViewByPosition can find
        // the last row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        return rv.getLayoutManager().findViewByPosition(rv.getAdapter().getItemCount() - 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

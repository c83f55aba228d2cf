/*
 * Checks that the notices received at sign-in appear in the notification list in server order,
 * with the empty-state text hidden, and that a row's detail button opens a screen repeating that
 * notice's title and description.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valreza.attendence.ui.DashBoardActivity;
import com.valreza.attendence.ui.NoficationDetail;
import com.valreza.attendence.ui.NotificationActivity;

import org.junit.Test;

public class NoticesTest extends AppTest {
    @Test
    public void noticesFromSignInAreListedAndOpenInDetail() {
        DashBoardActivity dash = signIn("1001", "emp1001");
        // The welcome toast is awaited so sign-in has finished before the notices are read.
        awaitToast("Welcome.Ali Raza");
        tap(dash, R.id.btnNotification);
        NotificationActivity list = follow(dash, NotificationActivity.class);
        ListView rows = list.findViewById(R.id.notificationList);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.txtNoData).getVisibility());
        // Measuring and laying out the ListView makes it create child rows that getChildAt can
        // return.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View first = rows.getChildAt(0);
        assertEquals("Annual dinner", text(first, R.id.txtTitle));
        assertEquals("The annual staff dinner is on Friday at 8 pm.", text(first, R.id.txtDescription));
        assertEquals("Attendance policy", text(rows.getChildAt(1), R.id.txtTitle));

        first.findViewById(R.id.checkDetail).performClick();
        NoficationDetail detail = follow(list, NoficationDetail.class);
        assertEquals("Annual dinner", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("The annual staff dinner is on Friday at 8 pm.", ((TextView) detail.findViewById(R.id.txtDescription)).getText().toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

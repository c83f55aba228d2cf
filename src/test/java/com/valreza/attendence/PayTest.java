/*
 * Drives the pay-slip and provident-fund screens end to end against the test HR server. Each test
 * signs in as an employee and reaches its screen through the user-control card with open. It waits
 * for the lists to fill, then reads rows through row, assertItem and text. The month list, the
 * pay-item list and the download button share one PaySlipActivity, so each click on a month row
 * must be followed by an await before its items are checked. One test stops the inherited server
 * and assigns a freshly started one back to that field.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.ui.PaySlipActivity;
import com.valreza.attendence.ui.ProvidentFundActivity;
import com.valreza.attendence.ui.UserControl;

import hrserver.HrServer;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

public class PayTest extends AppTest {
    @Test
    public void employeeReadsAMonthsSlipAndDownloadsIt() throws Exception {
        // open taps the salary card, so the activity returned is the pay-slip screen of employee
        // 1001.
        PaySlipActivity pay = open("1001", "emp1001", R.id.btnsalery, PaySlipActivity.class);
        RecyclerView months = pay.findViewById(R.id.monthsGridView), items = pay.findViewById(R.id.payItemsGridView);
        // The items fill asynchronously, so a nonzero count is awaited before anything on the
        // screen is asserted.
        await(() -> items.getAdapter().getItemCount() > 0);
        // Two months are listed, and the first one, November, 2026, is shown before any click.
        assertEquals(2, months.getAdapter().getItemCount());
        assertEquals("November, 2026", text(pay, R.id.txtMonth));

        // Row 1 is the second month; clicking it reloads the items, so the count of 7 is awaited
        // before any row is read.
        row(months, 1).performClick();
        await(() -> items.getAdapter().getItemCount() == 7);
        assertEquals("October, 2026", text(pay, R.id.txtMonth));
        // Each amount carries its sign and colour. The gross line has three leading spaces and
        // white, an addition has '+' and green, a deduction has '-' and the share colour, and net
        // pay has no sign.
        assertItem(pay, row(items, 0), "Gross Salary", "   66500.00", R.color.white_color);
        assertItem(pay, row(items, 3), "Overtime", "+ 3500.00", R.color.pdlg_color_green);
        assertItem(pay, row(items, 4), "Provident Fund", "- 4000.00", R.color.share_color);
        assertItem(pay, row(items, 6), "Net Pay", "61300.00", R.color.white_color);

        // The download queues one DownloadManager request, whose URI names empId 1001 and monthId
        // 202610, the year and then the month of the selected October, 2026.
        tap(pay, R.id.btnDownload);
        Cursor c = ((DownloadManager) pay.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
        assertEquals("http://hr-attendance.example:8081/Extentions/ExtentionHelper.asmx/DownloadEmpSalarySlip2?empId=1001&monthId=202610", url);
        // Fetching the same URL from the test server checks that the body starts with the PDF
        // magic bytes; ISO-8859-1 maps each byte to exactly one char.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("%PDF", new String(in.readNBytes(4), "ISO-8859-1"));
        }
    }

    @Test
    public void failedPayItemsRequestIsToldAndScreenStaysUsable() {
        PaySlipActivity pay = open("1001", "emp1001", R.id.btnsalery, PaySlipActivity.class);
        RecyclerView months = pay.findViewById(R.id.monthsGridView), items = pay.findViewById(R.id.payItemsGridView);
        await(() -> items.getAdapter().getItemCount() > 0);
        // With the server stopped, the next month's request fails: a toast is shown and the item
        // list is left at zero rows.
        server.stop();
        row(months, 1).performClick();
        awaitToast("Unable to get pay slip.Please try again");
        assertEquals(0, items.getAdapter().getItemCount());

        // The new server is stored back in server, and a second click on the same row now loads
        // October, showing that the screen still works after the failure.
        server = HrServer.start();
        row(months, 1).performClick();
        await(() -> items.getAdapter().getItemCount() == 7);
        assertEquals("October, 2026", text(pay, R.id.txtMonth));
    }

    @Test
    public void employeeWithoutSlipsIsToldSoAndCannotDownload() {
        // Employee 1004 has no slips, so no month is selected; download is then refused with a
        // toast, and the DownloadManager query stays at zero.
        PaySlipActivity pay = open("1004", "emp1004", R.id.btnsalery, PaySlipActivity.class);
        awaitToast("No pay slips found");
        tap(pay, R.id.btnDownload);
        awaitToast("Please select a month");
        assertEquals(0, ((DownloadManager) pay.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query()).getCount());
    }

    @Test
    public void employeeSeesProvidentFund() {
        ProvidentFundActivity pf = open("1001", "emp1001", R.id.btnpf, ProvidentFundActivity.class);
        RecyclerView rv = pf.findViewById(R.id.pfGridView);
        // Each row pairs a heading in txtDate with an amount in txtRemarks, grouped with thousands
        // separators; row 0 is the balance.
        await(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("Balance", text(row(rv, 0), R.id.txtDate));
        assertEquals("13,000", text(row(rv, 0), R.id.txtRemarks));
        assertEquals("Employee Contribution", text(row(rv, 1), R.id.txtDate));
        assertEquals("8,000", text(row(rv, 1), R.id.txtRemarks));
        assertEquals("Loan", text(row(rv, 3), R.id.txtDate));
        assertEquals("3,000", text(row(rv, 3), R.id.txtRemarks));
    }

    /** Signs in, opens the user-control screen from the dashboard and taps one of its cards. */
    private static <T extends Activity> T open(String empNo, String password, int card, Class<T> type) {
        Activity dash = signIn(empNo, password);
        tap(dash, R.id.usercontrol);
        UserControl uc = follow(dash, UserControl.class);
        tap(uc, card);
        return follow(uc, type);
    }

    /**
     * Resolved colour values are compared, because getCurrentTextColor returns an ARGB int rather
     * than a resource id.
     */
    private static void assertItem(Activity a, View row, String description, String amount, int colour) {
        assertEquals(description, text(row, R.id.txtPayItem));
        TextView amountView = row.findViewById(R.id.txtPayAmount);
        assertEquals(amount, amountView.getText().toString());
        assertEquals(ContextCompat.getColor(a, colour), amountView.getCurrentTextColor());
    }

    /**
     * The list is laid out on a 1080 by 4000 pixel area so RecyclerView binds its view holders;
     * without a layout, findViewHolderForAdapterPosition gives null.
     */
    private static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Both text overloads cast to TextView, so an id that is missing or names another view type
     * fails the test with an exception.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

/*
 * Tests the vaccination-certificate flow started from the dashboard. It covers the camera
 * permission, the options or role dialog, scanning through ScanCovidActivity, uploading a picked
 * photo, and the vaccination line the dashboard shows after the app is opened again. dashboard
 * waits for the welcome toast before any tap. tapCertificate grants the camera first, so the
 * certificate dialog opens without a permission request. vaccinationLineAfterRelaunch starts a
 * fresh LoginActivity, which moves on to the dashboard for a signed-in user, and waits for the
 * line to update.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fxn.pix.Pix;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valreza.attendence.ui.DashBoardActivity;
import com.valreza.attendence.ui.LoginActivity;
import com.valreza.attendence.ui.ScanCovidActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CovidTest extends AppTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    /** Signs in and waits until the dashboard has verified the device (its welcome toast). */
    private static DashBoardActivity dashboard(String empNo, String password) {
        DashBoardActivity dash = signIn(empNo, password);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Welcome."));
        return dash;
    }

    /** Taps the dashboard's certificate button with the camera allowed and returns the dialog it opens. */
    private static Dialog tapCertificate(DashBoardActivity dash) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Keeping the dialog that was already latest lets the wait tell a newly opened dialog from
        // an earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(dash, R.id.btnGetVaccinated);
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the app again from its launcher and waits for the verified dashboard's vaccination line. */
    private static void vaccinationLineAfterRelaunch(String expected) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new launch is needed because the vaccination line is filled from the server when the
        // dashboard starts, not when a certificate is recorded.
        DashBoardActivity dash = follow(login, DashBoardActivity.class);
        TextView line = dash.findViewById(R.id.txtVaccinationInfo);
        // The line is updated asynchronously, so the test polls until it reads the expected text.
        await(() -> expected.equals(line.getText().toString()));
    }

    @Test
    public void employeeScansCertificateAndDashboardShowsFullyVaccinated() {
        DashBoardActivity dash = dashboard("1001", "emp1001");
        assertEquals("Provide Covid-19 Vaccinated Certificate",
                ((TextView) dash.findViewById(R.id.txtVaccinationInfo)).getText().toString());
        Dialog options = tapCertificate(dash);
        options.findViewById(R.id.btnScan).performClick();
        ScanCovidActivity scan = follow(dash, ScanCovidActivity.class);
        // Feeds a decoded QR result straight to the scanner, with no raw bytes or points, so no
        // camera is involved.
        scan.getCodeScanner().decode(new Result("NCOC Pakistan / Ali Raza / Dose 2 of 2", null, null, BarcodeFormat.QR_CODE));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Vaccination recorded: fully vaccinated.",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // Confirming the success dialog closes the scanner.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(scan::isFinishing);
        vaccinationLineAfterRelaunch("Fully Vaccinated");
    }

    @Test
    public void hodChoosesBetweenOwnCertificateAndScanningAnEmployees() {
        DashBoardActivity dash = dashboard("2001", "hod2001");
        AlertDialog choose = (AlertDialog) tapCertificate(dash);
        // A HOD gets a two-item choice instead of the employee's options dialog.
        assertEquals(2, choose.getListView().getAdapter().getCount());
        assertEquals("Provide Personal Certificate", choose.getListView().getAdapter().getItem(0).toString());
        assertEquals("Scan Employees Certificate", choose.getListView().getAdapter().getItem(1).toString());
        // Item 1 opens the scanner. The later tap on item 0 leads to the personal options dialog,
        // which is recognised by its btnUpload.
        choose.getListView().performItemClick(null, 1, 1);
        follow(dash, ScanCovidActivity.class);

        choose = (AlertDialog) tapCertificate(dash);
        choose.getListView().performItemClick(null, 0, 0);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnUpload) != null);
    }

    @Test
    public void employeeUploadsCertificatePhoto() throws Exception {
        DashBoardActivity dash = dashboard("1004", "emp1004");
        Dialog options = tapCertificate(dash);
        options.findViewById(R.id.btnUpload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dash).getNextStartedActivityForResult();
        // The photo picker must be started with request code 100.
        assertEquals(100, pick.requestCode);

        // A few bytes are written to a cache file, and that file's path is returned as the
        // picker's result.
        File photo = new File(dash.getCacheDir(), "cert.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        // The picker's answer carries the chosen paths as a string list under Pix.IMAGE_RESULTS.
        shadowOf(dash).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, paths));
        awaitToast("Certificate has been successfully uploaded.");
        // a certificate on file counts as a first dose at the next verification
        vaccinationLineAfterRelaunch("Partially Vaccinated");
    }

    @Test
    public void refusedCameraShowsItsMessage() {
        DashBoardActivity dash = dashboard("1001", "emp1001");
        // Camera denied, so tapping the button has to request the permission instead of opening a
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        Dialog before = ShadowDialog.getLatestDialog();
        tap(dash, R.id.btnGetVaccinated);
        await(() -> shadowOf(dash).getLastRequestedPermission() != null);
        int code = shadowOf(dash).getLastRequestedPermission().requestCode;
        assertEquals(CAMERA, shadowOf(dash).getLastRequestedPermission().requestedPermissions[0]);
        // The test answers the recorded request itself, using the same request code the activity
        // asked with.
        dash.onRequestPermissionsResult(code, new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        awaitToast("Permission denied to use the camera. Please go to the Apps permissions setting to allow camera permission.");
        // After a denial no new dialog has been opened.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelledPickShowsNoImageMessage() {
        DashBoardActivity dash = dashboard("1004", "emp1004");
        tapCertificate(dash).findViewById(R.id.btnUpload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dash).getNextStartedActivityForResult();
        // A cancelled pick returns no data intent, and this must produce the no-image toast
        // instead of an upload.
        shadowOf(dash).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        awaitToast("No image selected. Please try again.");
    }

    @Test
    public void blankCodeIsRefusedAndScannerStaysOpen() {
        DashBoardActivity dash = dashboard("1001", "emp1001");
        tapCertificate(dash).findViewById(R.id.btnScan).performClick();
        ScanCovidActivity scan = follow(dash, ScanCovidActivity.class);
        // A code made only of whitespace is refused.
        scan.getCodeScanner().decode(new Result(" ", null, null, BarcodeFormat.QR_CODE));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid certificate.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running pending main-looper work first means any finish the OK button triggered would
        // already show.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scan.isFinishing());
    }
}

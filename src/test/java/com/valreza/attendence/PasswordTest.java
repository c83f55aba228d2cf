/*
 * Tests changing the password by OTP from the sign-in screen: asking with the right mobile number
 * reveals the password fields, and a correct OTP with matching passwords replaces the old
 * password. The OTP is read from the test server instead of the activity. Refusals cover a wrong
 * mobile number, an empty employee id, mismatched passwords and a wrong OTP, after which the old
 * password still signs in.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.valreza.attendence.ui.ChangePasswordActivity;
import com.valreza.attendence.ui.DashBoardActivity;
import com.valreza.attendence.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class PasswordTest extends AppTest {
    static final String OTP_SENT = "An OTP has been sent to your mobile number. Enter the new password and the OTP.";

    @Test
    public void changedPasswordSignsInAndOldOneIsRefused() {
        // The flow starts on the sign-in screen itself, without signing in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ChangePasswordActivity cp = askOtp(login, "03001000001");
        awaitToast(OTP_SENT);
        assertEquals(View.VISIBLE, cp.findViewById(R.id.passwordLayout).getVisibility());
        // The screen's serverOtp field stays empty, so the code can only come from the server,
        // here via lastOtp.
        assertEquals("the code reaches the phone alone", "", ReflectionHelpers.getField(cp, "serverOtp"));
        type(cp, R.id.edtOtp, server.lastOtp("1001"));
        type(cp, R.id.edtPassword, "fresh123");
        type(cp, R.id.edtConfirmPassword, "fresh123");
        tap(cp, R.id.btnChangePassword);
        // Success is confirmed in an alert dialog whose positive button closes the screen.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(cp::isFinishing);

        type(login, R.id.edtEmpNo, "1001");
        type(login, R.id.edtPassword, "emp1001");
        tap(login, R.id.btnSignIn);
        // The old password is refused, then the new one reaches the dashboard.
        awaitToast("Invalid employee number or password");
        type(login, R.id.edtPassword, "fresh123");
        tap(login, R.id.btnSignIn);
        follow(login, DashBoardActivity.class);
    }

    @Test
    public void wrongDetailsAreRefusedAndPasswordStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A mobile number that does not match employee 1001 is refused and the password fields
        // stay hidden.
        ChangePasswordActivity cp = askOtp(login, "03009999999");
        awaitToast("Unable to change password.Please try again.");
        assertEquals(View.GONE, cp.findViewById(R.id.passwordLayout).getVisibility());
        type(cp, R.id.edtEmployeeID, "");
        tap(cp, R.id.btnChangePassword);
        awaitToast("Enter employee ID");

        type(cp, R.id.edtEmployeeID, "1001");
        type(cp, R.id.edtMobileNumber, "03001000001");
        tap(cp, R.id.btnChangePassword);
        awaitToast(OTP_SENT);
        // The password mismatch is reported first; once the passwords match, the wrong OTP "1" is
        // refused by the server.
        type(cp, R.id.edtOtp, "1");
        type(cp, R.id.edtPassword, "fresh123");
        type(cp, R.id.edtConfirmPassword, "fresh124");
        tap(cp, R.id.btnChangePassword);
        awaitToast("Password mismatch.");
        type(cp, R.id.edtConfirmPassword, "fresh123");
        tap(cp, R.id.btnChangePassword);
        awaitToast("Unable to change password.Please try again.");
        // The screen stays open after the failure, and the original password still signs in.
        assertFalse(cp.isFinishing());

        type(login, R.id.edtEmpNo, "1001");
        type(login, R.id.edtPassword, "emp1001");
        tap(login, R.id.btnSignIn);
        follow(login, DashBoardActivity.class);
    }

    /** Opens Change Password from the sign-in screen and asks for an OTP for 1001 with this mobile number. */
    private static ChangePasswordActivity askOtp(LoginActivity login, String mobile) {
        tap(login, R.id.txtChangePassword);
        ChangePasswordActivity cp = follow(login, ChangePasswordActivity.class);
        type(cp, R.id.edtEmployeeID, "1001");
        type(cp, R.id.edtMobileNumber, mobile);
        tap(cp, R.id.btnChangePassword);
        return cp;
    }
}

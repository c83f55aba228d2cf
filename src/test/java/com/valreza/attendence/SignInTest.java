/*
 * Checks sign-in: a valid employee reaches a dashboard showing name and department, while an empty
 * password and then a wrong one each get a toast and leave the login screen open.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.valreza.attendence.ui.DashBoardActivity;
import com.valreza.attendence.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTest {
    @Test
    public void employeeSignsInAndSeesDashboard() {
        DashBoardActivity dash = signIn("1001", "emp1001");
        // The department arrives after the dashboard opens, so it is awaited before the name is
        // checked.
        await(() -> "Operations".equals(((TextView) dash.findViewById(R.id.tvdepar)).getText().toString()));
        assertEquals("Ali Raza", ((TextView) dash.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        // The login screen is built directly rather than through signIn, so the failing attempts
        // can be checked on this screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtEmpNo, "1001");
        tap(login, R.id.btnSignIn);
        awaitToast("Password cannot be empty.");
        type(login, R.id.edtPassword, "nope");
        tap(login, R.id.btnSignIn);
        awaitToast("Invalid employee number or password");
        assertFalse(login.isFinishing());
    }
}

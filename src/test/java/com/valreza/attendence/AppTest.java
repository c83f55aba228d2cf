package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.valreza.attendence.ui.DashBoardActivity;
import com.valreza.attendence.ui.LoginActivity;

import hrserver.HrServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the HR server stand-in, as its users run it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static HrServer server;

    @Before
    public void startServer() {
        server = HrServer.start();
        server.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Stops this test's requests, so that no late reply reaches the next test's app. */
    @After
    public void stopRequests() {
        Volley_Controller.getInstance().getRequestQueue().cancelAll(r -> true);
        Volley_Controller.getInstance().getRequestQueue().stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits for the toast with this text. */
    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity that the given one launched, as Android would, and returns it. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    /** Signs in from the launcher screen and returns the dashboard it opens, once it has verified the device. */
    protected static DashBoardActivity signIn(String empNo, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (shadowOf(login).getNextStartedActivity() != null) ; // starts recorded earlier in the test
        type(login, R.id.edtEmpNo, empNo);
        type(login, R.id.edtPassword, password);
        tap(login, R.id.btnSignIn);
        DashBoardActivity dash = follow(login, DashBoardActivity.class);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Welcome."));
        return dash;
    }
}

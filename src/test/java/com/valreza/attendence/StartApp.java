/*
 * Launches the app as the system would and prints the visible text of its first screen, giving a
 * view of the app in a JVM without a device. It reuses an HR server already listening on
 * hr-attendance.example:8081 or starts the test one. It then resolves the manifest's launcher
 * activity, builds it through Robolectric and walks its view tree.
 */
package com.valreza.attendence;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import hrserver.HrServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Socket;

/** Starts the app as Android does, from the manifest's launcher activity, and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        try {
            // A successful connect means a server is already listening, so a second start is
            // skipped.
            new Socket("hr-attendance.example", 8081).close();
        } catch (IOException e) {
            HrServer.start();
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first launcher match and throws if the manifest declares none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the view tree is complete
        // before it is printed.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        System.out.println("Launcher activity: " + type.getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view prunes its whole subtree. Each TextView prints its text, plus its hint in
        // brackets when one is set, indented two spaces per level.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}

/*
 * Activity started when the attendance alarm fires. It shows a dialog that back presses and
 * outside touches do not close, with the employee's name from Utils in the title. Pressing OK
 * cancels the broadcast alarm aimed at MyBroadcastReceiver and opens MarkAttendance.
 */
package com.valreza.attendence.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.R;

public class MyAlertDialog extends Activity {

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_my_alert_dialog);
        AlertDialog alert = new AlertDialog.Builder(MyAlertDialog.this).create();
        alert.setTitle(Utils.GetEmployeeName()+" Please Mark Attendance");
        alert.setMessage("Welcome to Attendance system developed by MIS ");
        alert.setIcon(R.drawable.key);
        alert.setCancelable(false);
        alert.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent my_intent = new Intent(MyAlertDialog.this, MyBroadcastReceiver.class);
                // AlarmManager.cancel removes alarms whose PendingIntent matches this one, so the
                // receiver class and request code here decide which scheduled alarm stops.
                pendingIntent = PendingIntent.getBroadcast(MyAlertDialog.this, 280192, my_intent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
                Intent i = new Intent(MyAlertDialog.this, MarkAttendance.class);
                // MarkAttendance is started with NEW_TASK, so it opens in a task of its own.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }

        });
        alert.show();
    }
}

/*
 * Alarm receiver: it plays the device's default alarm sound, then starts MyAlertDialog. NEW_TASK
 * is needed to start an Activity from a receiver's context.
 */
package com.valreza.attendence.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        Ringtone r = RingtoneManager.getRingtone(context, uri);
        r.play();

        Intent alarmintent = new Intent(context.getApplicationContext(), MyAlertDialog.class);
        alarmintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alarmintent);
    }
    private  int count;
}

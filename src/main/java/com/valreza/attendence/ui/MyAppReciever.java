/*
 * Opens DashBoardActivity on any broadcast it receives. NEW_TASK is set because a receiver's
 * context is not an Activity.
 */
package com.valreza.attendence.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyAppReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent dashboardIntent = new Intent(context, DashBoardActivity.class);
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dashboardIntent);
    }
}

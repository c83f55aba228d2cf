/*
 * Background service that checks the stored role once an hour and, for role ids "2" or "4",
 * fetches pending leave requests for the stored department and employee. The number of returned
 * requests is saved through Utils and shown as the app icon badge, and an empty list clears both.
 * A Timer drives the schedule, and each tick posts its work to a Handler, so the check and the
 * request start on the thread that created the service.
 */
package com.valreza.attendence;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.Utils;

import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyService extends Service {
    /**
     * Interval in milliseconds: 3,600,000 ms is 60 minutes.
     */
    public final static int notify = 3600000;
    /**
     * Created along with the service, so it is bound to the Looper of the thread that constructs
     * the service.
     */
    private Handler mHandler = new Handler();
    private Timer mTimer = null;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mTimer = new Timer();
        }
        // Zero delay runs the first check at once; fixed-rate scheduling keeps later runs on a
        // one-hour grid even if one run is late.
        mTimer.scheduleAtFixedRate(new TimeDisplay(), 0, notify);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the hourly task once the service is destroyed.
        mTimer.cancel();
    }

    class TimeDisplay extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (Utils.GetRoleID().equalsIgnoreCase("2") || Utils.GetRoleID().equalsIgnoreCase("4")) {
                        GetLeaveRequest();
                    }
                }
            });
        }
    }

    private void GetLeaveRequest() {
        String employeeId = Utils.GetEmployeeID();
        String departmentID = Utils.GetDepartmentID();
        // depID and hodID are appended without encoding, so both ids must be URL-safe strings.
        String URL = Config.BaseUrl + "api/hr/leave/getPendingLeaveReqForHOD" + "?depID=" + departmentID + "&hodID=" + employeeId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A false Success leaves the saved count and badge unchanged;
                                // parse failures and a missing field land in the catch block and
                                // are only logged.
                                boolean status = jsonObject.getBoolean("Success");
                                if (status) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                    // The badge shows the number of requests; an empty list resets
                                    // the saved count to 0 and clears the badge.
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        int count = jsonArray.length();
                                        ShortcutBadger.applyCount(MyService.this, count);
                                        Utils.SaveLeaveRequestCount(count);
                                    } else {
                                        ShortcutBadger.removeCount(MyService.this);
                                        Utils.SaveLeaveRequestCount(0);
                                    }
                                }
                            } catch (Exception ex) {
                                Log.e("LoginUser", ex.toString());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored, so the next hourly run is the next attempt.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
        };
        // 25-second timeout, one retry, and a backoff multiplier of 1, so the retry keeps the same
        // timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1));
        Volley_Controller.getInstance().addToRequestQueue(stringRequest);
    }
}

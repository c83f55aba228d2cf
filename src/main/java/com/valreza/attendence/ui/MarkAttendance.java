/*
 * Runs an attendance screen that waits for a GPS fix, asks the server whether that fix lies within
 * the employee's allowed area, and only then shows the control that posts a check-in or check-out.
 * Fixes arrive from SmartLocationManager in locationFetched, which rejects mock locations, stores
 * lat and lng, and calls VerifyLocation once accuracy is under 50 metres. VerifyLocation's reply
 * toggles the mark control and the not-allowed card. punchAttendance posts the stored coordinates
 * with attendanceEntryType and, on any readable reply, opens AttendanceActivity and closes this
 * screen. Lifecycle methods start and abort fetching and reset the fix on resume, and a
 * screen-state receiver closes the screen when such an event arrives while the device is unlocked.
 */
package com.valreza.attendence.ui;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valreza.attendence.Location.LocationManagerInterface;
import com.valreza.attendence.Location.SmartLocationManager;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import im.delight.android.location.SimpleLocation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own location listener and Google API client callback target, so both
 * SmartLocationManager and the GoogleApiClient built in EnableGPSAutoMatically report back into
 * this activity.
 */
public class MarkAttendance extends AppCompatActivity implements LocationManagerInterface, ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Used only to ask whether location services are switched on; the coordinates themselves come
     * from mLocationManager through locationFetched.
     */
    private SimpleLocation location;


    private TextView btndistance;
    private Button btncheckIn, btncheckout;
    private Button btnSync;

    private TextView markAttendance;
    private LinearLayout mark;
    /**
     * Last accepted fix, where 0.0 in either value means no fix yet; TestAsync and locationFetched
     * check both for non-zero before verifying, and onResume resets both to 0.0 so a fix from
     * before a pause is not reused.
     */
    private double lat = 0.0, lng = 0.0;
    /**
     * Written by isMockLocationEnabled; locationFetched uses a local variable of the same name, so
     * this field only keeps the last result.
     */
    private boolean isMock = false;
    private GifImageView gifview;
    private CardView notAllowed;
    /**
     * 1 means check-in and 2 means check-out; the two tab buttons set it and punchAttendance sends
     * it as attendanceEntryType.
     */
    private int attendanceEntryType;
    /**
     * The one progress dialog; each new operation replaces it, so a delayed dismissal closes
     * whichever dialog is current when it runs.
     */
    private KProgressHUD hud;
    private SmartLocationManager mLocationManager;

    /**
     * Response text from the most recent server reply, kept so VerifyLocation's catch block still
     * has something to show.
     */
    private String message;

    /**
     * Server-reported distance in metres, rounded to two decimals before display.
     */
    private Double distance = 0.0;
    /**
     * Screen-state receiver, kept so it can be unregistered before each re-registration and in
     * onDestroy.
     */
    private BroadcastReceiver mybroadcast;
    /**
     * Kept from EnableGPSAutoMatically so onActivityResult can turn setAlwaysShow off again after
     * the user accepts the enable dialog.
     */
    private LocationSettingsRequest.Builder builder;
    /**
     * Handler created in onCreate that locationFetched uses to schedule the one-second GPS-off
     * check.
     */
    Handler myHandler;

    /**
     * Aborts location fetching before leaving so updates do not keep running for a closed screen.
     */
    @Override
    public void onBackPressed() {
        if (mLocationManager != null) {
            mLocationManager.abortLocationFetching();
        }
        super.onBackPressed();
        finish();

    }

    /**
     * Takes a View so it can act as a click handler, and routes through onBackPressed so fetching
     * is aborted the same way as with the system back action.
     */
    public void back(View view) {
        onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance);
        notAllowed = findViewById(R.id.disable);
        btndistance = findViewById(R.id.distance);
        gifview = findViewById(R.id.gifview);
        btncheckIn = findViewById(com.tnblibertypower.attendance.R.id.btnCheckIn);
        btncheckout = findViewById(R.id.btnCheckout);
        markAttendance = findViewById(R.id.markAttendance);
        mark = findViewById(com.tnblibertypower.attendance.R.id.btnCheckOwnAttendance);
        location = new SimpleLocation(MarkAttendance.this);
        mark.setVisibility(View.GONE);
        // Check-in is the default selection, matching the check-out button being styled unselected
        // just below.
        attendanceEntryType = 1;
        gifview.setVisibility(View.VISIBLE);
        btndistance.setText("Please Wait...");
        btndistance.setVisibility(View.GONE);
        btncheckout.setTextColor(Color.parseColor("#000000"));
        btncheckout.setBackgroundResource(R.drawable.unselected);

         btnSync = findViewById(R.id.sync);
         // Sync re-runs the server check with whatever coordinates are stored; before any fix
         // arrives these are still 0.0 and are sent as such.
         btnSync.setOnClickListener(view -> {
            hud = KProgressHUD.create(MarkAttendance.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setDetailsLabel("Sync data Please wait....")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            VerifyLocation(lat, lng);
        });
        myHandler = new Handler();
        try {
            // The two durations are 10 000 ms and 5 000 ms; a failure here is swallowed, leaving
            // mLocationManager null so onResume builds it again.
            mLocationManager = new SmartLocationManager(getApplicationContext(),
                    this,
                    this,
                    1,
                    LocationRequest.PRIORITY_HIGH_ACCURACY,
                    TimeUnit.SECONDS.toMillis(10),
                    TimeUnit.SECONDS.toMillis(5),
                    1);
        } catch (Exception e) {
            e.getMessage();

        }
        try {
            // With location services off, the Play services enable dialog is offered first;
            // otherwise TestAsync shows the progress dialog and starts fetching.
            if (!location.hasLocationEnabled()) {
                btndistance.setText("Please wait a moment ....");
                btndistance.setTextColor(Color.RED);
                btndistance.setVisibility(View.GONE);
                EnableGPSAutoMatically();

            } else {
                new TestAsync().execute();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Tapping mark posts the stored fix only while location services are on; otherwise it
        // offers the enable dialog instead of sending.
        mark.setOnClickListener(view -> {
            try {
                if (!location.hasLocationEnabled()) {
                    btndistance.setText("Please Wait...");
                    btndistance.setTextColor(Color.RED);
                    btndistance.setVisibility(View.GONE);
                    EnableGPSAutoMatically();

                } else {
                    punchAttendance(lat, lng);
                }
            } catch (Exception e) {

                e.getMessage();
            }

        });

        // Tapping the not-allowed card hides and disables the markAttendance label, and nothing in
        // this class shows it again.
        notAllowed.setOnClickListener(view -> {

            markAttendance.setEnabled(false);
            markAttendance.setVisibility(View.GONE);

        });

        // The tabs only change attendanceEntryType and swap the highlighted style; nothing is sent
        // until mark is tapped.
        btncheckIn.setOnClickListener(view -> {
            attendanceEntryType = 1;
            btncheckIn.setBackgroundResource(R.drawable.training_tab);
            btncheckout.setBackgroundResource(R.drawable.unselected);
            btncheckout.setTextColor(Color.parseColor("#000000"));
            btncheckIn.setTextColor(Color.parseColor("#FFFFFF"));
        });

        btncheckout.setOnClickListener(view -> {
            attendanceEntryType = 2;
            btncheckout.setBackgroundResource(R.drawable.events_tab);
            btncheckIn.setBackgroundResource(R.drawable.unselected2);
            btncheckIn.setTextColor(Color.parseColor("#000000"));
            btncheckout.setTextColor(Color.parseColor("#FFFFFF"));
        });

    }


    /**
     * Asks the server whether the point is close enough for this employee and device, passing
     * every input as a query parameter of a POST with no body. Success true reveals and enables
     * mark and hides the not-allowed card; false, or any parse failure, hides mark and shows the
     * card. Every reply path and the error path dismiss a visible HUD one second later.
     */
    public void VerifyLocation(double lat, double lng) {


        final String deviceId = Utils.GetDeviceId();

        final String url = Config.BaseUrl + "api/hr/user/verifyUserGeoData?empNo=" + Utils.GetEmployeeID() + "&deviceid=" + deviceId + "&userLat=" + lat + "&userLng=" + lng;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Boolean suucess = response.getBoolean("Success");
                            message = response.getString("Response");
                            // Distance arrives as a string; for example "12.3456" is parsed,
                            // formatted to "12.35" with US symbols so the separator stays a dot in
                            // any locale, and parsed back to 12.35.
                            distance = Double.valueOf(response.getString("Distance"));
                            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            distance = Double.valueOf(df.format(distance));
                            if (suucess) {
                                btndistance.setTextColor(Color.BLUE);
                                notAllowed.setVisibility(View.GONE);
                                gifview.setVisibility(View.GONE);
                                btndistance.setVisibility(View.VISIBLE);
                                mark.setVisibility(View.VISIBLE);

                                btndistance.setText("Distance " + distance + "  Meters");
                                mark.setEnabled(true);
                                if (hud != null && hud.isShowing()) {
                                    scheduleDismiss();
                                }
                            } else {

                                // Out of range: the distance stays visible in red, and the card
                                // replaces the mark control so attendance cannot be posted.
                                btndistance.setText("Distance " + distance + "  Meters  Out 0f range...");
                                btndistance.setVisibility(View.VISIBLE);
                                btndistance.setTextColor(Color.RED);
                                gifview.setVisibility(View.GONE);
                                mark.setVisibility(View.GONE);
                                notAllowed.setVisibility(View.VISIBLE);

                                mark.setEnabled(false);

                                if (hud != null && hud.isShowing()) {
                                    scheduleDismiss();
                                }

                            }

                        } catch (Exception e) {
                            // Reached when a field is missing or not convertible; message holds
                            // this reply's text only if Response was read before the failure,
                            // otherwise whatever an earlier reply stored.
                            mark.setEnabled(false);
                            mark.setVisibility(View.GONE);
                            notAllowed.setVisibility(View.VISIBLE);
                            gifview.setVisibility(View.GONE);
                            Toasty.error(MarkAttendance.this, message).show();
                            if (hud != null && hud.isShowing()) {
                                scheduleDismiss();
                            }
                        }
                    }
                },
                error -> {

                    if (hud != null && hud.isShowing()) {
                        scheduleDismiss();
                    }
                }) {

            // Adds no form fields; all inputs travel in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        // 20 000 ms timeout per attempt, with the library's default retry count and backoff
        // multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley_Controller.getInstance().addToRequestQueue(jsonObjReq);

    }


    /**
     * Posts a JSON body with employee, device, entry type, coordinates and the Wi-Fi IP address.
     * When Success and Response both parse, it dismisses the HUD, plays a sound on success, toasts
     * the server text, opens AttendanceActivity and finishes either way; a parse failure or
     * network error keeps the user here with a retry message.
     */
    public void punchAttendance(final double lat, final double lng) {

        hud = KProgressHUD.create(MarkAttendance.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Punch Attendance ")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // formatIpAddress turns the Wi-Fi interface's int address into dotted text; an address of
        // 0 comes out as 0.0.0.0.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String url = Config.BaseUrl + "api/hr/user/markAttendanceV4";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("empNo", Utils.GetEmployeeID());
            jsonBody.put("deviceId", Utils.GetDeviceId());
            jsonBody.put("attendanceEntryType", attendanceEntryType);
            jsonBody.put("userLat", lat);
            jsonBody.put("userLng", lng);
            jsonBody.put("ipAddress", ip);
            // The imei field is a constant 0 in every request.
            jsonBody.put("imei", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, jsonBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            Boolean suucess = response.getBoolean("Success");
                            message = response.getString("Response");
                            if (suucess) {

                                if (hud != null && hud.isShowing()) {
                                    try {
                                        hud.dismiss();
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                }
                                // MediaPlayer.create returns null when the sound cannot be
                                // prepared, hence the check; the completion listener releases the
                                // player once playback ends.
                                MediaPlayer mp = MediaPlayer.create(MarkAttendance.this, R.raw.audiofile);
                                if (mp != null) {
                                    mp.setOnCompletionListener(MediaPlayer::release);
                                    mp.start();
                                }
                                Toasty.info(MarkAttendance.this, message.toString()).show();
                                startActivity(new Intent(MarkAttendance.this, AttendanceActivity.class));

                            } else {

                                if (hud != null && hud.isShowing()) {
                                    try {
                                        hud.dismiss();
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                }
                                Toasty.error(MarkAttendance.this, message).show();
                                startActivity(new Intent(MarkAttendance.this, AttendanceActivity.class));

                            }
                            // Runs after both branches, so any readable reply ends this screen and
                            // leaves AttendanceActivity on top.
                            finish();
                        } catch (Exception e) {
                            // Missing or unconvertible fields leave the user on this screen so the
                            // punch can be tried again.
                            if (hud != null && hud.isShowing()) hud.dismiss();
                            Toasty.error(MarkAttendance.this, "Unable to mark attendance.Please try again").show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A network failure closes the HUD and says so, like a malformed reply.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (hud != null && hud.isShowing()) hud.dismiss();
                        Toasty.error(MarkAttendance.this, "Unable to mark attendance.Please try again").show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        // 200 000 ms per attempt, ten times the verify timeout, with default retries and backoff.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                200000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley_Controller.getInstance().addToRequestQueue(jsonObjReq);

    }


    /**
     * Dismisses the HUD after one second instead of at once, checking again at that moment because
     * another path may already have closed it; any exception from dismiss is ignored.
     */
    private void scheduleDismiss() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hud != null && hud.isShowing()) {
                    try {
                        hud.dismiss();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        }, 1000);

    }

    /**
     * Same one-second delayed dismissal as scheduleDismiss, but an exception thrown by dismiss is
     * not caught.
     */
    private void scheduleDismiss2() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }, 1000);

    }

    /**
     * Called by SmartLocationManager for each fix. A fix counts as fake only when it reports mock
     * and another installed app requests the mock-location permission; then the card and a warning
     * appear and the coordinates are not stored. Otherwise the coordinates are stored and sent to
     * VerifyLocation when accuracy is under 50 m and both are non-zero.
     */
    @Override
    public void locationFetched(Location location, Location lastLocation, String country, String state) {
        boolean isMock = false;
        boolean isMockPermissionOn = false;

        // An exception in either check leaves both flags false, so the fix is treated as genuine.
        try {
            isMock = isMockLocationEnabled(location, this);
            isMockPermissionOn = areThereMockPermissionApps(this);

        } catch (Exception e) {

        }

        if (isMock && isMockPermissionOn) {
            notAllowed.setVisibility(View.VISIBLE);
            Toasty.info(MarkAttendance.this, "Warning!!!.\n on fake request we will block your account permanently").show();
        } else {
            // The state argument is written into the fix's provider field; nothing else about the
            // fix is changed.
            location.setProvider(state);
            lng = location.getLongitude();
            lat = location.getLatitude();

            try {
                // Accuracy is in metres; a 65 m fix is stored but not verified, so mark stays
                // hidden until a fix under 50 m arrives.
                if (location.getAccuracy() < 50) {

                    if (lat != 0.0) {
                        if (lng != 0.0) {
                            VerifyLocation(lat, lng);
                        } else {
                            Toasty.error(MarkAttendance.this, "Please Wait We are verifying your location.").show();
                        }
                    } else {
                        Toasty.error(MarkAttendance.this, "Please Wait We are verifying your location.").show();
                    }
                }
            } catch (Exception e) {

            }
            Log.e("gps", lat+","+lng+"ACCURACY "+location.getAccuracy());
        }

        // Scheduled after every fix, accepted or rejected, so turning location services off while
        // updates still arrive closes the screen about a second later.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // close the screen once GPS has been switched off
                if (!MarkAttendance.this.location.hasLocationEnabled()) {
                    MarkAttendance.this.finish();
                    Log.e("check gps enable", "123");
                }
            }
        }, 1000);

    }

    /**
     * Each resume drops the old fix, shows the not-allowed state until VerifyLocation answers
     * again, restarts fetching and re-registers the screen receiver.
     */
    @Override
    protected void onResume() {
        super.onResume();
         // A sync or mark tapped before the next fix therefore sends 0.0, 0.0, and TestAsync
         // treats the fix as missing.
         lat = 0.0; lng=0.0;
        if (mLocationManager == null) {
            mLocationManager = new SmartLocationManager(getApplicationContext(), this, this, 1, LocationRequest.PRIORITY_HIGH_ACCURACY, TimeUnit.SECONDS.toMillis(10), TimeUnit.SECONDS.toMillis(5), 1);
        }
        try {
            btndistance.setVisibility(View.VISIBLE);
            btndistance.setTextColor(Color.RED);
            btndistance.setText("Verifying Location...");
            gifview.setVisibility(View.GONE);
            mark.setVisibility(View.GONE);

            notAllowed.setVisibility(View.VISIBLE);
            mark.setEnabled(false);
            mLocationManager.startLocationFetching();
            registerBroadcastReceiver();



        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Stops fetching while the screen is hidden and closes any open progress dialog after the
     * usual one-second delay.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationManager != null) {
            mLocationManager.abortLocationFetching();
        }
        if (hud != null && hud.isShowing()) {
            scheduleDismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs before onResume, so fetching is started here as well as in onResume.
        if (mLocationManager != null) {
            mLocationManager.startLocationFetching();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The receiver was registered on the application context, so it must be removed here or it
     * would outlive this activity while still holding a reference to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationManager != null) {
            mLocationManager.abortLocationFetching();
        }
        if (mybroadcast != null) getApplicationContext().unregisterReceiver(mybroadcast);
    }

    /**
     * Shows a location progress dialog, starts fetching, and verifies the stored fix if one
     * already exists; with still no fix after a second start it recreates the activity.
     * onPostExecute schedules the dialog's dismissal.
     */
    public class TestAsync extends AsyncTask<Void, Integer, String> {


        protected void onPreExecute() {
            super.onPreExecute();
            hud = KProgressHUD.create(MarkAttendance.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setDetailsLabel("Fetching Accurate Location")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

        }

        protected String doInBackground(Void... params) {
            try {
                mLocationManager.startLocationFetching();
            } catch (Exception e) {
                e.getMessage();
            }

            try {
                // This reads only what locationFetched has already stored in lat and lng.
                if ((lat != 0.0) && (lng != 0.0)) {
                    VerifyLocation(lat, lng);
                    return null;
                } else {
                    mLocationManager.startLocationFetching();
                    if ((lat != 0.0) && (lng != 0.0)) {
                        VerifyLocation(lat, lng);
                        return null;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
                return null;
            }

            // no location yet: restart the screen to try again
            try {
                recreate();
            } catch (Exception e) {

            }



            return null;
        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        /**
         * Dismissal is delayed one second like the other paths, so a dialog from VerifyLocation
         * shown meanwhile is the one closed.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            scheduleDismiss();

        }
    }


    /**
     * From API 18 the fix's own mock flag decides; earlier, the global allow-mock setting counts
     * as on for any value other than "0". The result is also saved in the isMock field.
     */
    public boolean isMockLocationEnabled(Location loc, MarkAttendance context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isMock = loc.isFromMockProvider();
        } else {
            isMock = !Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
        }
        return isMock;
    }

    /**
     * Looks up every installed package's requested permissions and returns true when at least one
     * package other than this app asks for ACCESS_MOCK_LOCATION. A package that cannot be found
     * during the lookup is logged and skipped.
     */
    public static boolean areThereMockPermissionApps(Context context) {
        int count = 0;

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;

                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Got exception ", e.getMessage());
            }
        }


        if (count > 0)
            return true;
        return false;
    }


    /**
     * Builds a high-accuracy request with 5 000 ms intervals and asks Play services whether the
     * device settings satisfy it, with setAlwaysShow so the enable dialog is offered. SUCCESS
     * verifies the stored fix right away; RESOLUTION_REQUIRED opens the system dialog whose answer
     * reaches onActivityResult; SETTINGS_CHANGE_UNAVAILABLE only shows a message.
     */
    private void EnableGPSAutoMatically() {
        GoogleApiClient googleApiClient = null;
        googleApiClient = new GoogleApiClient.Builder(MarkAttendance.this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);
        builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {


            @Override
            public void onResult(@NonNull LocationSettingsResult result) {

                final Status status = result.getStatus();
                result.getLocationSettingsStates();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:

                        Toasty.info(MarkAttendance.this, "GPS Enable Your device").show();
                        VerifyLocation(lat, lng);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        Toasty.error(MarkAttendance.this, "GPS is not Enable").show();
                        try {
                            // Request code 1000 must match the check in onActivityResult.
                            status.startResolutionForResult(MarkAttendance.this, 1000);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                        Toasty.error(MarkAttendance.this, "Setting change not allowed").show();
                        break;
                }
            }
        });
    }


    /**
     * Accepting the enable dialog restarts fetching and runs TestAsync's verify path; cancelling
     * runs the settings check again, which can raise the dialog once more.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {

            if (resultCode == RESULT_OK) {
                builder.setAlwaysShow(false);
                mLocationManager.startLocationFetching();
                new TestAsync().execute();
            }

            if (resultCode == RESULT_CANCELED) {
                EnableGPSAutoMatically();
            }
        }
    }


    /**
     * The settings check in EnableGPSAutoMatically is issued straight after connect without
     * waiting for this callback, so there is nothing to do here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        toast("Suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        toast("Failed");
    }

    /**
     * Uses the application context, and any exception from showing the toast is ignored.
     */
    private void toast(String text) {
        try {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }


    /**
     * Registered on the application context, replacing the one an earlier resume registered, until
     * onDestroy. On screen-on, screen-off or user-present it finishes this screen unless the
     * keyguard is currently locking input.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        if (mybroadcast != null) getApplicationContext().unregisterReceiver(mybroadcast);
        mybroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

                if (action.equals(Intent.ACTION_USER_PRESENT) || action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent.ACTION_SCREEN_ON)) {
                    if (myKM.inKeyguardRestrictedInputMode()) {
                        System.out.println("Screen off " + "LOCKED");
                    } else {
                        MarkAttendance.this.finish();
                        System.out.println("Screen off " + "UNLOCKED");
                    }
                }
            }
        };
        // Screen-on and screen-off broadcasts reach only receivers registered at runtime, which is
        // why this is done in code rather than declared statically.
        getApplicationContext().registerReceiver(mybroadcast, filter);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}

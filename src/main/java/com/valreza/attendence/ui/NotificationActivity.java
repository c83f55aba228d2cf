/*
 * Lists the notices handed over as a JSON string in the "notices" extra. onCreate parses that
 * string with Gson into Notice objects. If any come back, it gives them to a NotificationAdapter
 * on the ListView, and otherwise the no-data text stays visible. Nothing is fetched over the
 * network in this activity.
 */
package com.valreza.attendence.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valreza.attendence.Adapters.NotificationAdapter;
import com.valreza.attendence.Models.Notice;
import com.valreza.attendence.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {

    ListView notificationList;

    ImageView btnBack;
    ArrayList<Notice> notifications;
    private KProgressHUD pDialog;
    TextView txtNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        notificationList = findViewById(R.id.notificationList);
        txtNoData = findViewById(R.id.txtNoData);
        btnBack = findViewById(com.tnblibertypower.attendance.R.id.btnBack);
        // Replaced by the Gson result below, which may be null.
        notifications = new ArrayList<Notice>();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pDialog = KProgressHUD.create(NotificationActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("fetching data")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        // Shown by default, so the screen reads as empty until parsing yields at least one notice.
        txtNoData.setVisibility(View.VISIBLE);

        String json = getIntent().getStringExtra("notices");
        Gson gson = new Gson();
        // The TypeToken keeps the ArrayList<Notice> element type at runtime, so Gson builds Notice
        // objects instead of generic maps.
        Type type = new TypeToken<ArrayList<Notice>>(){}.getType();
        // Gson returns null for a null string, such as a missing extra, and the check below treats
        // that as no data; malformed JSON throws instead.
        notifications = gson.fromJson(json, type);
        if(notifications != null && notifications.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            NotificationAdapter notificationAdapter = new NotificationAdapter( NotificationActivity.this, notifications);
            notificationList.setAdapter(notificationAdapter);
        }else{
            txtNoData.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The HUD is dismissed only if it is showing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}

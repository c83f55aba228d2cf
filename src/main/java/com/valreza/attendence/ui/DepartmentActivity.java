/*
 * Loads the department list with one GET request when the screen opens and shows each entry in a
 * vertical, divider-separated RecyclerView through DepartmentAdapter. onCreate prepares the list,
 * animator and layout manager, then GetDepartments shows a cancellable progress HUD and queues the
 * request on the shared Volley controller. In the reply callback, each JSON item becomes a
 * Department before a new adapter is attached. Every failure path shows the same error toast, and
 * the HUD is closed after success, parse failure and network error alike.
 */
package com.valreza.attendence.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.Adapters.DepartmentAdapter;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.Department;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartmentActivity extends AppCompatActivity {

    RecyclerView departmentGridView;
    /**
     * Filled only by the reply callback. GetDepartments runs once per onCreate, so each item is
     * appended once.
     */
    ArrayList<Department> departments;
    DepartmentAdapter adapter;
    ImageView btnBack;
    KProgressHUD pDialog;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department);
        departmentGridView = findViewById(R.id.departmentGridView);
        departments = new ArrayList<>();

        btnBack = findViewById(com.tnblibertypower.attendance.R.id.btnBack);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        departmentGridView.setItemAnimator(itemAnimator);
        departmentGridView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip relaying out itself.
        departmentGridView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        departmentGridView.setLayoutManager(linearLayoutManager);
        // The request is asynchronous, so the back listener attached next is in place while the
        // request is still in flight.
        GetDepartments();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds and shows a new HUD on each call; the field is then read by both callbacks to close
     * it.
     */
    private void GetDepartments() {
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting departments....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();


        String URL = Config.BaseUrl + "/api/hr/hrbase/getDepartments01";
        StringRequest postRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strResult) {
                        try {
                            JSONObject jObject = new JSONObject(strResult);

                            // Only a true Success unpacks the list. The array is read from the key
                            // spelled "Resposne", which must match the server's reply exactly.
                            if (jObject.getBoolean("Success")) {
                                JSONArray jsonDepartmentlist = jObject.getJSONArray("Resposne");
                                // An empty array leaves the RecyclerView with no adapter and shows
                                // no toast, so the screen stays blank.
                                if (jsonDepartmentlist != null && jsonDepartmentlist.length() > 0) {
                                    for (int i = 0; i < jsonDepartmentlist.length(); i++) {
                                        Department department = new Department();

                                        JSONObject jsonObject = jsonDepartmentlist.getJSONObject(i);

                                        // Depid and Depname are both required. A missing key
                                        // throws JSONException and sends the whole reply to the
                                        // catch, even if earlier items parsed.
                                        String ID = jsonObject.getString("Depid");
                                        String Title = jsonObject.getString("Depname");


                                        department.setID(ID);
                                        department.setName(Title);
                                        departments.add(department);
                                    }
                                    // The adapter is created only after the loop finishes, so a
                                    // reply that fails partway never reaches the screen.
                                    adapter = new DepartmentAdapter(DepartmentActivity.this, departments);

                                    departmentGridView.setAdapter(adapter);

                                }

                            } else {
                                Toasty.error(DepartmentActivity.this, "Unable to get departments.Please try again").show();
                            }
                        } catch (Exception e) {
                            Toasty.error(DepartmentActivity.this, "Unable to get departments.Please try again").show();
                            Log.e("LoginUser", e.toString());
                        }

                        // The HUD is cancellable, so the user may already have closed it; the null
                        // and isShowing checks avoid dismissing it again.
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toasty.error(DepartmentActivity.this, "Unable to get departments.Please try again").show();
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                }) {
        };
        // Allows 25000 ms per attempt under Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley_Controller.getInstance().addToRequestQueue(postRequest);
    }
}

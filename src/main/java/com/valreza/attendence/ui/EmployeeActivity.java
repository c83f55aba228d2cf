/*
 * Lists the employees of one department in a vertical RecyclerView, choosing between two GET
 * endpoints depending on how the screen was opened. onCreate reads the department ID, department
 * name and isMyDepartment flag from the launching intent. When no ID came with the intent, it
 * falls back to Utils.GetDepartmentID(), then calls GetEmployees. That method shows a progress HUD
 * and queues the request on the shared Volley controller. Its lambdas either turn each JSON item
 * into an Employee for EmployeesAdapter or reveal the no-data label with an error toast.
 */
package com.valreza.attendence.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.Adapters.EmployeesAdapter;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.Employee;
import com.valreza.attendence.Models.StringUtils;
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployeeActivity extends AppCompatActivity {

    RecyclerView employeesGridView;
    ArrayList<Employee> employees;
    EmployeesAdapter adapter;
    ImageView btnBack;
    KProgressHUD pDialog;
    LinearLayoutManager linearLayoutManager;
    TextView tvTitle,txtNoData;
    /**
     * Set from the intent before GetEmployees runs, because that method reads it to pick the URL.
     */
    boolean isMyDepartment = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_main layout, which supplies the list, title and no-data views looked
        // up below.
        setContentView(R.layout.activity_main);

        employeesGridView = findViewById(R.id.employeesGridView);
        tvTitle = findViewById(com.tnblibertypower.attendance.R.id.tvTitle);
        txtNoData = findViewById(R.id.txtNoData);
        btnBack = findViewById(com.tnblibertypower.attendance.R.id.btnBack);
        employees = new ArrayList<>();

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        employeesGridView.setItemAnimator(itemAnimator);
        employeesGridView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        employeesGridView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        employeesGridView.setLayoutManager(linearLayoutManager);
        String departmentID = getIntent().getStringExtra("DepartmentID");
        String DepartmentName = getIntent().getStringExtra("DepartmentName");
        isMyDepartment = getIntent().getBooleanExtra("isMyDepartment",false);

        // When StringUtils.isEmpty reports the extra as empty, the department ID comes from
        // Utils.GetDepartmentID() instead.
        if(StringUtils.isEmpty(departmentID)){
            departmentID = Utils.GetDepartmentID();
        }
        // A missing DepartmentName extra is null, and Java string concatenation renders it as
        // "null Department".
        tvTitle.setText(DepartmentName+ " Department");
        GetEmployees(departmentID);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows a fresh HUD, then sends one GET whose URL depends on isMyDepartment.
     */
    private void GetEmployees(String departmentID) {
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting employees record....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // Appends hodNO from Utils.GetEmployeeID(). For example, department 12 with employee 345
        // gives getDepartmentEmployee01?departmentID=12&hodNO=345 after the base URL.
        String HODURL = Config.BaseUrl + "api/hr/hrbase/getDepartmentEmployee01?departmentID="+departmentID+"&hodNO="+ Utils.GetEmployeeID();
        // When isMyDepartment is false, the plain endpoint takes only the department, e.g.
        // getDepartmentEmployee?departmentID=12; when it is true, the HOD URL above is used.
        String URL = !isMyDepartment? Config.BaseUrl +"api/hr/hrbase/getDepartmentEmployee?departmentID="+departmentID : HODURL;

        StringRequest postRequest = new StringRequest(Request.Method.GET, URL,
                response -> {
                    try {
                        JSONObject jObject = new JSONObject(response);

                        if (jObject.getBoolean("Success")) {
                            // The list sits under the key spelled "Resposne", which must match the
                            // server's reply exactly.
                            JSONArray jsonEmployelist = jObject.getJSONArray("Resposne");

                            // A successful reply with an empty array neither fills the list nor
                            // changes txtNoData, so the label keeps the visibility set by the
                            // layout.
                            if (jsonEmployelist != null && jsonEmployelist.length() > 0) {
                                for (int i = 0; i < jsonEmployelist.length(); i++) {
                                    Employee employee = new Employee();
                                    JSONObject jsonObject = jsonEmployelist.getJSONObject(i);
                                    // All five keys must be present. One missing key throws, which
                                    // skips the adapter and shows the no-data label and error
                                    // toast.
                                    String ID = jsonObject.getString("EmpNo");
                                    String EMPID_ERP = jsonObject.getString("EMPID_ERP");
                                    String Name = jsonObject.getString("Name");
                                    String Depname = jsonObject.getString("Depname");
                                    String Designation = jsonObject.getString("TradeDesc");

                                    employee.setName(Name);
                                    employee.setID(ID);
                                    employee.setEMPID_ERP(EMPID_ERP);
                                    employee.setDepartment(Depname);
                                    employee.setDesignation(Designation);

                                    // employees is only appended to; GetEmployees runs once from
                                    // onCreate, so each item is added once.
                                    employees.add(employee);
                                }
                                txtNoData.setVisibility(View.GONE);
                                // The adapter is created after the loop, so only a fully parsed
                                // list is displayed.
                                adapter = new EmployeesAdapter(EmployeeActivity.this, employees);
                                employeesGridView.setAdapter(adapter);
                            }

                        } else {
                            txtNoData.setVisibility(View.VISIBLE);
                            Toasty.error(EmployeeActivity.this, "Unable to get employees.Please try again").show();
                        }
                    } catch (Exception e) {
                        txtNoData.setVisibility(View.VISIBLE);
                        Toasty.error(EmployeeActivity.this, "Unable to get employees.Please try again").show();
                        Log.e("LoginUser", e.toString());
                    }

                    // The HUD is cancellable, so it may already be closed by the user; the checks
                    // avoid a second dismiss.
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                },
                error -> {
                    txtNoData.setVisibility(View.VISIBLE);
                    Toasty.error(EmployeeActivity.this, "Unable to get employees.Please try again").show();
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }) {

        };
        // Allows 8000 ms per attempt under Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley_Controller.getInstance().addToRequestQueue(postRequest);
    }
}

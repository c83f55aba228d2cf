/*
 * Shows leave requests in the same row format as LeaveRequestAdapter, but tapping a row opens
 * CustomDialogClass, a Dialog subclass nested in this adapter. The dialog requires non-empty
 * remarks and a network connection before it acts. It then calls the adapter's SendApproval with
 * status "3" (OK) or "6" (Cancel) and closes. Otherwise it shows an error and stays open.
 * SendApproval POSTs the decision as JSON. On success, it removes the request from the caller's
 * list, clears its leave status and redraws the list.
 */
package com.valreza.attendence.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.LeaveRequest;
import com.valreza.attendence.Models.StringUtils;
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LeaveRequestAdapterHr extends RecyclerView.Adapter<LeaveRequestAdapterHr.ViewHolder> {

    private  final Context context;
    /**
     * The constructor sets this to the caller's list, so the removal in SendApproval shows up in
     * the caller's list as well.
     */
    ArrayList<LeaveRequest> leaveRequests = new ArrayList<>();
    /**
     * A random colour is drawn on each bind, so avatars may change colour when rows are rebound.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;
    int newColor;
    public LeaveRequestAdapterHr(Context context, ArrayList<LeaveRequest> data) {
        super();
        this.context = context;
        this.leaveRequests = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_leave_request_row_as_hr, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder , final int position) {

        // Dates keep only the text before the first 'T', for example the date part of a date + "T"
        // + time value. Text without 'T' is shown whole.
        String fromDate = leaveRequests.get(position).getDateFrom().split("T")[0];
        String employeeName = leaveRequests.get(position).getEmpName();
        // An empty employee name makes charAt(0) throw while binding.
        String firstALetter = String.valueOf(employeeName.charAt(0));
        String toDate = leaveRequests.get(position).getDateTo().split("T")[0];
        int color = this.generator.getRandomColor();
        String reason = "<b>Reason:</b> " + leaveRequests.get(position).getDescription();
        String dates = "<b>From</b>: "+fromDate+" <b>to:</b> "+toDate;

        holder.txtDate.setText(Html.fromHtml(dates));
        holder.txtEmployeeName.setText(employeeName);
        holder.txtRequestNo.setText("Req. No. "+leaveRequests.get(position).getID());
        holder.txtReason.setText(Html.fromHtml(reason));
        holder.txtType.setText(leaveRequests.get(position).getLeaveType());

        TextDrawable drawable = TextDrawable.builder()
                .buildRound(firstALetter, color);

        holder.profilePhoto.setImageDrawable(drawable);
        // There is no connectivity check here, because the dialog checks before sending. The
        // position captured at bind time is refreshed by the rebind that notifyDataSetChanged
        // triggers.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                LeaveRequest data = leaveRequests.get(position);
                ShowApproval(data);
            }
        });

    }

    /**
     * Skips a null request. Otherwise the adapter's context is cast to Activity, so the adapter
     * must be built with an Activity or the cast throws ClassCastException.
     */
    void ShowApproval(LeaveRequest data)
    {
        if(data != null)
        {
            // CustomDialogClass is an inner class, so each instance is tied to this adapter and
            // can call its SendApproval.
            CustomDialogClass customDialogClass = new CustomDialogClass((Activity) context, data);
            customDialogClass.show();
        }
    }
    class ViewHolder extends RecyclerView.ViewHolder  {

        final TextView txtEmployeeName;
        final TextView txtDate;
        final TextView txtType;
        final TextView txtRequestNo;
        final TextView txtReason;
        final ImageView profilePhoto;
        final RelativeLayout relativeLayout;

        private ViewHolder(View v) {
            super(v);

            txtEmployeeName = v.findViewById(com.tnblibertypower.attendance.R.id.txtEmployeeName);
            txtDate = v.findViewById(R.id.txtDate);
            txtType = v.findViewById(R.id.txtType);
            txtRequestNo = v.findViewById(R.id.txtRequestNo);
            txtReason = v.findViewById(R.id.txtReason);
            profilePhoto = v.findViewById(R.id.profilePhoto);
            relativeLayout = v.findViewById(R.id.two_line_item);
        }

    }

    @Override
    public int getItemCount() {
        return leaveRequests.size();
    }


    /**
     * Follows the same request flow as LeaveRequestAdapter. It shows a cancellable HUD and POSTs
     * LeaveNo, EmpNo, HodNo, an empty OTP, Status and Remarks to leaveApprovalHOD. It changes the
     * list only when Success and OperationResult are both true.
     */
    void SendApproval(final LeaveRequest request, String status, String remarks) {

        final KProgressHUD pDialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Sending data....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        String URL = Config.BaseUrl + "api/hr/leave/leaveApprovalHOD";
        try
        {
            JSONObject params = new JSONObject();
            params.put("LeaveNo", request.getID());
            params.put("EmpNo", request.getEmpNo());
            params.put("HodNo", Utils.GetEmployeeID());
            params.put("OTP", "");
            params.put("Status", status);
            // Remarks are put as given, because the dialog has already rejected remarks that
            // StringUtils treats as empty.
            params.put("Remarks", remarks);

            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, URL, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try
                            {
                                // A missing or non-boolean key throws JSONException. The catch
                                // only dismisses the HUD and shows the user no message.
                                Boolean successFlag = response.getBoolean("Success");
                                Boolean operationResult = response.getBoolean("OperationResult");
                                String ResMessage = response.getString("Response");
                                if(successFlag && operationResult)
                                {
                                    // remove(Object) drops the first element equal to request. The
                                    // status change that follows is made on the request object
                                    // itself, so it outlasts the removal from this list.
                                    leaveRequests.remove(request);
                                    request.setLeaveStatus(""); // decided: neither tab lists it again
                                    notifyDataSetChanged();
                                    Toasty.info(context, "Leave Sent to HR for Approval.").show();
                                }else
                                {
                                    // When either flag is false, the server's Response text is
                                    // shown and the row stays.
                                    Toasty.info(context, ResMessage).show();
                                }
                                pDialog.dismiss();
                            }catch (Exception e)
                            {
                                pDialog.dismiss();
                            }

                            Log.e("Final Call",response.toString());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors and timeouts only dismiss the HUD and log. The row stays and
                    // no message is shown.
                    pDialog.dismiss();
                    Log.d("TAG", error.getMessage()+","+error.toString());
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

                // Replaces JsonRequest's default body type, which adds a utf-8 charset, with bare
                // application/json.
                public String getBodyContentType()
                {
                    return "application/json";
                }
            };

            // 20-second timeout, one retry, multiplier 1. About 60 seconds can pass before the
            // error listener runs, and the POST may reach the server twice.
            jr.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
            Log.e("TAG", jr.getHeaders().toString());
            // Hands the request to the shared queue from Volley_Controller, and one of the
            // listeners above runs when it completes.
            Volley_Controller.getInstance().addToRequestQueue(jr);
        }catch (Exception exception)
        {}
    }
    /**
     * Shows one request's details and a remarks box, and sends the decision. It is also the click
     * listener for its own OK and Cancel views.
     */
    public class CustomDialogClass extends Dialog implements
            android.view.View.OnClickListener {

        /**
         * This field shadows the adapter's context, so inside the dialog `context` is the Activity
         * passed in.
         */
        public Activity context;
        public Dialog d;

        private TextView txtOK = null;
        private TextView txtCancel = null;
        private TextView txtName = null;
        private TextView txtLeaveType = null;
        private TextView txtFromDate = null;
        private TextView txtToDate = null;
        private  TextView txtDescription = null;
        private TextView txtAppliedDate = null;
        private EditText txtRemarks = null;

        LeaveRequest leaveRequest = null;

        public CustomDialogClass(Activity context, LeaveRequest data) {
            super(context);
            this.context = context;
            this.leaveRequest = data;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must be called before setContentView, or Android throws
            // AndroidRuntimeException because content has already been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.leave_approval_form);

            txtName = findViewById(R.id.txtName);
            txtLeaveType = findViewById(R.id.txtLeaveType);
            txtRemarks = findViewById(R.id.txtRemarks);
            txtOK = findViewById(R.id.txtOK);
            txtCancel = findViewById(R.id.txtCancel);
            txtFromDate = findViewById(R.id.txtFromDate);
            txtToDate = findViewById(R.id.txtToDate);
            txtDescription = findViewById(R.id.txtDescription);
            txtAppliedDate = findViewById(R.id.txtAppliedDate);


            txtName.setText(leaveRequest.getEmpName());
            txtLeaveType.setText(leaveRequest.getLeaveType());
            txtDescription.setText(leaveRequest.getDescription());
            // Each date is cut at the first 'T', and the applied date gets a label prefix.
            txtAppliedDate.setText("Applied Date : "+leaveRequest.getApplyDate().split("T")[0]);
            txtFromDate.setText(leaveRequest.getDateFrom().split("T")[0]);
            txtToDate.setText(leaveRequest.getDateTo().split("T")[0]);

            txtOK.setOnClickListener(this);
            txtCancel.setOnClickListener(this);

        }

        @Override
        public void onClick(View v)
        {
            // Both buttons share this handler and are told apart by view ID.
            switch (v.getId()) {
                case R.id.txtOK:
                    // A remark is required for approval and rejection alike. When it is missing,
                    // the dialog stays open so the user can add one.
                    if(StringUtils.isEmpty(txtRemarks.getText().toString()))
                    {
                        Toasty.error(context, "Add some remarks").show();
                    }else
                    {
                        if(!Utils.isNetWorkAvailable(context)){
                            Toasty.error(context, "Please check your internet connection.").show();
                        }else
                        {
                            // Sends status "3" for OK. The dialog is dismissed only after
                            // SendApproval returns, and without a network it stays open with the
                            // remarks kept.
                            SendApproval(leaveRequest, "3", txtRemarks.getText().toString());
                            dismiss();
                        }
                    }
                    break;
                case R.id.txtCancel:
                    if (StringUtils.isEmpty(txtRemarks.getText().toString())) {
                        Toasty.error(context, "Add some remarks").show();
                    } else {
                        if (!Utils.isNetWorkAvailable(context)) {
                            Toasty.error(context, "Please check your internet connection.").show();
                        } else {
                            // Sends status "6" for Cancel, after the same remarks and network
                            // checks as OK.
                            SendApproval(leaveRequest, "6", txtRemarks.getText().toString());
                            dismiss();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

}

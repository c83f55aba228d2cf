/*
 * Lists leave requests in a RecyclerView and sends an approval decision to the server. Each bound
 * row shows the requester's name, a round initial avatar, the request number, dates cut to their
 * part before "T", the type, the status and an HTML-formatted reason. Tapping a row opens
 * DialogClass with the whole list and the row's position. ShowApproval instead opens the inner
 * CustomDialogClass, whose buttons check for remarks and a network connection before calling
 * SendApproval with status "3" or "6". SendApproval posts JSON through the shared Volley queue
 * and, on reported success, removes the request from the list this adapter shows.
 */
package com.valreza.attendence.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valreza.attendence.Dialog.DialogClass;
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
import java.util.Objects;

import org.json.JSONObject;

public class QuotaAdapter extends RecyclerView.Adapter<QuotaAdapter.ViewHolder> {
    private final Context context;
    ArrayList<LeaveRequest> leaveRequests = new ArrayList<>();
    int newColor;
    private QuotaAdapter2 adapter;

    public QuotaAdapter(Context context, ArrayList<LeaveRequest> leaveRequests) {
        this.context = context;
        // This is the caller's own list, so removals made in SendApproval also change the caller's
        // data.
        this.leaveRequests = leaveRequests;
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);

    }

    ColorGenerator generator = ColorGenerator.MATERIAL;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.each_quota_row, null);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Get the data model based on position
        String fdate=leaveRequests.get(position).getDateFrom().split("T")[0];
        String employeeName=leaveRequests.get(position).getEmpName();
        // The name must be non-empty because its first character becomes the avatar letter.
        String Letter=String.valueOf(employeeName.charAt(0));

        String tdate=leaveRequests.get(position).getDateTo().split("T")[0];
        // A new random palette colour is drawn on each bind, so the same requester's avatar can
        // change colour when it scrolls back into view.
        int color = generator.getRandomColor();
        // Both strings carry b tags, which Html.fromHtml turns into bold labels in front of the
        // values.
        String rs="<b>Reason:</b> "+ leaveRequests.get(position).getDescription();
        String date="<b>From</b>: "+fdate +" <b>to:</b> "+tdate;
        holder.txtDate.setText(Html.fromHtml(date));
        holder.txtEmployeeName.setText(employeeName);
        holder.txtRequestNo.setText("Req. No. "+leaveRequests.get(position).getID());
        holder.txtReason.setText(Html.fromHtml(rs));
        holder.txtType.setText(leaveRequests.get(position).getLeaveType());
        holder.txtStatus.setText(leaveRequests.get(position).getLeaveStatus());
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(Letter,color);

        holder.profilePhoto.setImageDrawable(drawable);

        // The listener keeps the position from bind time. After a removal, notifyDataSetChanged
        // rebinds the rows, so each row captures its new position again.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogClass dc = new DialogClass(context, leaveRequests, position);
                // A transparent window background lets the dialog layout draw its own shape.
                // requireNonNull throws if the dialog has no window. With setCancelable(false),
                // the back key and touches outside do not close the dialog.
                Objects.requireNonNull(dc.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dc.setCancelable(false);
                dc.show();

            }
        });
    }

    /**
     * A null request is ignored. The context is cast to Activity, so the adapter must be built
     * with an Activity context or this throws ClassCastException.
     */
    void ShowApproval(final LeaveRequest leaveRequest) {
        if (leaveRequest != null) {
            CustomDialogClass cd=new CustomDialogClass((Activity) context,leaveRequest);
            cd.show();
        }
    }

    @Override
    public int getItemCount() {
        return (leaveRequests.size());
    }

    /**
     * Shows a cancellable spinner, builds the body and queues a POST. The spinner is dismissed in
     * the success listener, whether or not the response parses, and in the error listener.
     */
    void SendApproval(final LeaveRequest leaveRequest,String status, String remarks) {

        final KProgressHUD pDialog;
        pDialog = KProgressHUD.create(this.context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Sending data....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        try {

            JSONObject jsonBody = new JSONObject();
            // The body pairs the request's own numbers with the id from Utils.GetEmployeeID and
            // always sends an empty OTP.
            jsonBody.put("LeaveNo", leaveRequest.getID());
            jsonBody.put("EmpNo", leaveRequest.getEmpNo());
            jsonBody.put("HodNo", Utils.GetEmployeeID());
            jsonBody.put("OTP", "");
            jsonBody.put("Status", status);
            jsonBody.put("Remarks", remarks);

            String URL = Config.BaseUrl + "api/hr/leave/leaveApprovalHOD";
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody, new Response.Listener<JSONObject>() {


                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Boolean Success = response.getBoolean("Success");
                        Boolean OperationResult = response.getBoolean("OperationResult");
                        String Response = response.getString("Response");
                        // Both flags must be true for a request to count as handled.
                        // remove(Object) finds the item by equals, and notifyDataSetChanged
                        // rebinds every row so the positions line up with the shorter list. In
                        // every other case the server's Response text is shown as it is.
                        if (Success.equals(true) && OperationResult.equals(true)) {
                            leaveRequests.remove(leaveRequest);
                            notifyDataSetChanged();
                            Toasty.info(context, "Leave Sent to HR for Approval.").show();

                        } else {
                            Toasty.info(context, Response).show();
                        }
                        pDialog.dismiss();
                    } catch (Exception ex) {
                        pDialog.dismiss();
                    }
                    Log.e("Final Call", response.toString());
                }


            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Log.d("TAG", error.getMessage() + "," + error.toString());

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }


            };


            // The timeout starts at 20000 ms with one retry. A backoff multiplier of 1.0 means the
            // retry waits the same 20 seconds.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f
            ));
            Log.e("TAG", jsObjRequest.getHeaders().toString());//print header
            Volley_Controller.getInstance().addToRequestQueue(jsObjRequest);


        } catch (Exception ex) {

        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtDate;
        final TextView txtType;
        final TextView txtStatus;
        final TextView txtRequestNo;
        final TextView txtReason;
        final TextView txtEmployeeName;
        final ImageView profilePhoto;
        final RelativeLayout relativeLayout;
        RecyclerView myLeavesGridView;

        private ViewHolder(View itemView) {
            super(itemView);
            this.txtEmployeeName = itemView.findViewById(R.id.txtEmployeeName);
            this.txtDate = itemView.findViewById(R.id.txtDate);
            this.txtType = itemView.findViewById(R.id.txtType);
            this.txtStatus = itemView.findViewById(R.id.txtStatus);
            this.txtRequestNo = itemView.findViewById(R.id.txtRequestNo);
            this.txtReason = itemView.findViewById(R.id.txtReason);
            this.profilePhoto = itemView.findViewById(R.id.profilePhoto);
            relativeLayout = itemView.findViewById(R.id.two_line_item);
        }
    }


    /**
     * Approval form for a single request. onCreate fills the leave_approval_form layout from the
     * request, and onClick turns either button into a SendApproval call on the enclosing adapter.
     */
    public class CustomDialogClass extends Dialog implements
            View.OnClickListener {

        /**
         * This Activity field hides the adapter's context inside the dialog, so the Toasty calls
         * in onClick use it.
         */
        public Activity context;
        public Dialog d;
        private TextView txtOK = null;
        private TextView txtCancel = null;
        private TextView txtName = null;
        private TextView txtLeaveType = null;
        private TextView txtFromDate = null;
        private TextView txtToDate = null;
        private TextView txtDescription = null;
        private TextView txtAppliedDate = null;
        private EditText txtRemarks = null;
        LeaveRequest leaveRequest;




        public CustomDialogClass(Activity context,LeaveRequest leaveRequest) {
            super(context);
            this.context = context;
            this.leaveRequest=leaveRequest;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView. Android throws if a window
            // feature is requested after content has been set.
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
            txtFromDate.setText(leaveRequest.getDateFrom().split("T")[0]);
            txtToDate.setText(leaveRequest.getDateTo().split("T")[0]);
            // Like the from and to dates, the applied date shows only its part before "T".
            txtAppliedDate.setText("Applied Date : "+leaveRequest.getApplyDate().split("T")[0]);
            txtOK.setOnClickListener(this);
            txtCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Both buttons run the same checks in the same order: first non-empty remarks, then an
            // available network. A decision is sent only when both pass, with "3" for OK and "6"
            // for Cancel.
            if (id == R.id.txtOK) {
                if (StringUtils.isEmpty(txtRemarks.getText().toString())) {
                    Toasty.error(context, "Add some remarks").show();
                } else if (!Utils.isNetWorkAvailable(context)) {
                    Toasty.error(context, "Please check your internet connection.").show();
                } else {
                    SendApproval(leaveRequest,"3", txtRemarks.getText().toString());
                    // The dialog closes at once, before the server answers. The adapter's progress
                    // spinner and toasts report what happens next.
                    dismiss();
                }
            } else if (id == R.id.txtCancel) {
                if (StringUtils.isEmpty(txtRemarks.getText().toString())) {
                    Toasty.error(context, "Add some remarks").show();
                } else if (!Utils.isNetWorkAvailable(context)) {
                    Toasty.error(context, "Please check your internet connection.").show();
                } else {
                    SendApproval(leaveRequest,"6", txtRemarks.getText().toString());
                    dismiss();
                }
            }
        }
    }
}

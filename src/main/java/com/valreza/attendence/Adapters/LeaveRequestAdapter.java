/*
 * Shows pending leave requests as rows, each with a lettered round avatar, the request number,
 * type, date range and reason, and lets the approver act on one. Tapping a row opens an
 * AlertDialog form with the request's details and a remarks box, but only when a network is
 * available. The form's OK button sends status "3" and its Cancel button sends status "6" through
 * SendApproval. SendApproval POSTs a JSON body to the leaveApprovalHOD endpoint. When the server
 * reports success, it removes the request from the list shared with the caller and redraws the
 * whole list.
 */
package com.valreza.attendence.Adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LeaveRequestAdapter extends RecyclerView.Adapter<LeaveRequestAdapter.ViewHolder> {

    private  final Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter and the caller hold one
     * list, and removals made after an approval are visible to the caller too.
     */
    ArrayList<LeaveRequest> leaveRequests = new ArrayList<>();
    /**
     * getRandomColor is called on every bind, so a row's avatar colour can change each time the
     * row is rebound, for example after scrolling or notifyDataSetChanged.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;
    int newColor;
    public LeaveRequestAdapter(Context context, ArrayList<LeaveRequest> data) {
        super();
        this.context = context;
        this.leaveRequests = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_leave_request_row, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder , final int position) {

        // split("T")[0] keeps the text before the first 'T'. A value of the form date + "T" + time
        // yields the date alone, and a value without 'T' comes back whole.
        String fromDate = leaveRequests.get(position).getDateFrom().split("T")[0];
        String employeeName = leaveRequests.get(position).getEmpName();
        // The avatar letter is the first character of the name. An empty name makes charAt throw
        // StringIndexOutOfBoundsException.
        String firstALetter = String.valueOf(employeeName.charAt(0));
        String toDate = leaveRequests.get(position).getDateTo().split("T")[0];
        int color = this.generator.getRandomColor();
        // Html.fromHtml renders the <b> tags as bold, and any markup inside the description or the
        // dates is interpreted the same way.
        String reason = "<b>Reason:</b> " + leaveRequests.get(position).getDescription();
        String dates = "<b>From</b>: "+fromDate+" <b>to:</b> "+toDate;

        holder.txtDate.setText(Html.fromHtml(dates));
        holder.txtEmployeeName.setText(employeeName);
        holder.txtReason.setText(Html.fromHtml(reason));
        holder.txtRequestNo.setText("Req. No. "+leaveRequests.get(position).getID());
        holder.txtType.setText(leaveRequests.get(position).getLeaveType());

        TextDrawable drawable = TextDrawable.builder()
                .buildRound(firstALetter, color);

        holder.profilePhoto.setImageDrawable(drawable);
        // The listener captures the position at bind time. After a removal, notifyDataSetChanged
        // rebinds every row, which replaces these listeners with ones that hold current positions.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final LeaveRequest data = leaveRequests.get(position);
                // Connectivity is checked here before the form opens, and again when a button in
                // the form is pressed.
                if(Utils.isNetWorkAvailable(context)) {
                    SendNewApprovalForm(data);
                }else
                {
                    Toasty.error(context, "You are not connected to internet.").show();

                }
            }
        });

    }

    class ViewHolder extends RecyclerView.ViewHolder  {

        final TextView txtEmployeeName;
        final TextView txtRequestNo;
        final TextView txtDate;
        final TextView txtType;
        final TextView txtReason;
        final ImageView profilePhoto;
        final RelativeLayout relativeLayout;

        private ViewHolder(View v) {
            super(v);

            txtEmployeeName = v.findViewById(com.tnblibertypower.attendance.R.id.txtEmployeeName);
            txtRequestNo = v.findViewById(R.id.txtRequestNo);
            txtDate = v.findViewById(R.id.txtDate);
            txtType = v.findViewById(R.id.txtType);
            txtReason = v.findViewById(R.id.txtReason);
            profilePhoto = v.findViewById(R.id.profilePhoto);
            relativeLayout = v.findViewById(R.id.two_line_item);
        }

    }

    /**
     * Builds an AlertDialog from leave_approval_form and fills in the name, type, description and
     * dates, each cut at 'T'. Remarks are optional here and may be sent empty. Both buttons close
     * the dialog whether or not the request was sent.
     */
    void SendNewApprovalForm(final LeaveRequest data) {
        AlertDialog.Builder builder  = new AlertDialog.Builder(context);
        LayoutInflater inflater 	 = LayoutInflater.from(context);
        View convertView 			 = inflater.inflate(R.layout.leave_approval_form, null);

        builder.setView(convertView);

        TextView txtName = convertView.findViewById(R.id.txtName);
        TextView txtLeaveType = convertView.findViewById(R.id.txtLeaveType);
        final EditText txtRemarks = convertView.findViewById(R.id.txtRemarks);
        TextView txtOK = convertView.findViewById(R.id.txtOK);
        TextView txtCancel = convertView.findViewById(R.id.txtCancel);
        TextView txtFromDate = convertView.findViewById(R.id.txtFromDate);
        TextView txtToDate = convertView.findViewById(R.id.txtToDate);
        TextView txtDescription = convertView.findViewById(R.id.txtDescription);
        TextView txtAppliedDate = convertView.findViewById(R.id.txtAppliedDate);

        txtName.setText(data.getEmpName());
        txtLeaveType.setText(data.getLeaveType());
        txtDescription.setText(data.getDescription());
        txtFromDate.setText(data.getDateFrom().split("T")[0]);
        txtToDate.setText(data.getDateTo().split("T")[0]);
        txtAppliedDate.setText("Applied Date : "+data.getApplyDate().split("T")[0]);

        // The dialog is created from the builder before the button listeners are attached, because
        // the listeners need the alertDialog reference to dismiss it.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isNetWorkAvailable(context)) {
                    Toasty.error(context, "Please check your internet connection.").show();
                }else
                {
                    SendApproval(data, "3", txtRemarks.getText().toString());
                }
                if(alertDialog != null)
                {
                    alertDialog.dismiss();
                }
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Utils.isNetWorkAvailable(context)) {
                    Toasty.error(context, "Please check your internet connection.").show();
                }else
                    {
                        SendApproval(data, "6", txtRemarks.getText().toString());
                    }

                if(alertDialog != null)
                {
                    alertDialog.dismiss();
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return leaveRequests.size();
    }
    void SendApproval(final LeaveRequest request, String status, String remarks) {

        // The HUD is cancellable, so the user can hide it, but hiding it does not cancel the
        // queued request. Both response listeners dismiss it.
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
            // HodNo comes from Utils.GetEmployeeID(), and OTP is always an empty string.
            params.put("LeaveNo", request.getID());
            params.put("EmpNo", request.getEmpNo());
            params.put("HodNo", Utils.GetEmployeeID());
            params.put("OTP", "");
            params.put("Status", status);
            // Concatenating with "" stores a String, so a null remarks value would be stored as
            // the text "null".
            params.put("Remarks", ""+remarks);

            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, URL, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try
                            {
                                // getBoolean and getString throw JSONException when a key is
                                // missing or has the wrong type. The catch then only dismisses the
                                // HUD, so no message is shown.
                                Boolean successFlag = response.getBoolean("Success");
                                Boolean operationResult = response.getBoolean("OperationResult");
                                String ResMessage = response.getString("Response");
                                // Both flags must be true for success. If either is false, the
                                // server's Response text is shown instead and the list is
                                // unchanged.
                                if(successFlag && operationResult)
                                {
                                    // remove(Object) drops the first element equal to this
                                    // request. The whole list is then redrawn, since the item's
                                    // position is not tracked here.
                                    leaveRequests.remove(request);
                                    notifyDataSetChanged();
                                    Toasty.info(context, "Leave Sent to HR for Approval.").show();
                                }else
                                {
                                    Toasty.info(context, ResMessage).show();
                                }
                                pDialog.dismiss();
                            }catch (Exception e)
                            {
                                pDialog.dismiss();
                            }

                            // Runs after either branch, including after a parsing failure.
                            Log.e("Final Call",response.toString());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts and HTTP errors only dismiss the HUD and log. The user sees no
                    // message and the row stays in the list.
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

                // JsonRequest's default body type carries a utf-8 charset, and this override sends
                // bare application/json instead.
                public String getBodyContentType()
                {
                    return "application/json";
                }
            };

            // 20-second timeout, one retry and a backoff multiplier of 1. A silent server can
            // therefore take about 60 seconds to reach the error listener, and the POST may arrive
            // twice.
            jr.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
            // getHeaders is declared to throw AuthFailureError, one reason the block is wrapped in
            // try.
            Log.e("TAG", jr.getHeaders().toString());
            // Queues the request on the shared queue held by Volley_Controller. The response
            // arrives later through the listeners above.
            Volley_Controller.getInstance().addToRequestQueue(jr);
        }catch (Exception exception)
        {}
    }

}

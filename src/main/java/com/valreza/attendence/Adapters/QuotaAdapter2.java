/*
 * Shows pending leave requests as list rows and lets an approver accept or reject one through a
 * dialog that posts the decision to the server. onBindViewHolder fills each row from the
 * leaveRequests list. ShowApproval opens CustomDialogClass for one request. The dialog checks the
 * remarks and connectivity, then calls the outer SendApproval with status "3" or "6". SendApproval
 * sends a JSON POST through the shared Volley queue and, when the server reports success, removes
 * the request from the same list the adapter displays and refreshes the rows.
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

import androidx.annotation.NonNull;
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

public class QuotaAdapter2 extends RecyclerView.Adapter<QuotaAdapter2.ViewHolder> {
    /**
     * The caller's list is held by reference and read by index on every bind; SendApproval removes
     * from it, so the caller's list shrinks too. It must not be null because getItemCount calls
     * size() on it.
     */
    ArrayList<LeaveRequest> leaveRequests = null;
    private final   Context context;
    /**
     * Material palette used by getRandomColor in onBindViewHolder, so an avatar's colour can
     * change each time its row is rebound.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;
    int newColor;




    /**
     * The context must be an Activity if ShowApproval is used, because that method casts it before
     * building the dialog.
     */
    public QuotaAdapter2(Context _context, ArrayList<LeaveRequest> _leaveRequests) {
        context = _context;
        leaveRequests = _leaveRequests;
        newColor = ContextCompat.getColor(_context, R.color.colorPrimary);

    }


    /**
     * Looks up the row's child views once per inflated row, so binding a recycled row does not
     * search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtEmployeeName,txtDate,txtType,txtStatus,txtRequestNo,txtReason;

        final RelativeLayout relativeLayout;
        final ImageView profilePhoto;
        private ViewHolder(View itemView) {
            super(itemView);
            txtEmployeeName = itemView.findViewById(R.id.txtEmployeeName);
            txtDate=itemView.findViewById(R.id.txtDate);
            txtType=itemView.findViewById(R.id.txtType);
            txtStatus=itemView.findViewById(R.id.txtStatus);
            txtRequestNo=itemView.findViewById(R.id.txtRequestNo);
            txtReason=itemView.findViewById(R.id.txtReason);
            profilePhoto=itemView.findViewById(R.id.profilePhoto);
            relativeLayout = itemView.findViewById(R.id.two_line_item);
        }


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // RecyclerView's layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.each_quota_row, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Keeps only the text before the first "T", so a timestamp in the form yyyy-MM-ddTHH:mm:ss
        // becomes yyyy-MM-dd; a value with no "T" is kept whole.
        String fromDate=leaveRequests.get(position).getDateFrom().split("T")[0];
        String employeeName = leaveRequests.get(position).getEmpName();
        // The employee name must be non-empty, since charAt(0) throws on an empty string; this
        // letter becomes the round avatar text.
        String frstLetter=String.valueOf(employeeName.charAt(0));
        String toDate=leaveRequests.get(position).getDateTo().split("T")[0];
        int color = generator.getRandomColor();
        // Bold labels are rendered by Html.fromHtml below, and the description is inserted as is,
        // so any markup characters in it are interpreted rather than shown literally.
        String reason = "<b>Reason:</b> " + leaveRequests.get(position).getDescription();
        String dates = "<b>From</b>: " + fromDate + " <b>to:</b> " + toDate;
        viewHolder.txtDate.setText(Html.fromHtml(dates));
        viewHolder.txtEmployeeName.setText(employeeName);
        viewHolder.txtRequestNo.setText("Req. No. "+leaveRequests.get(position).getID());
        viewHolder.txtReason.setText(Html.fromHtml(reason));
        viewHolder.txtType.setText(leaveRequests.get(position).getLeaveType());
        viewHolder.txtStatus.setText(leaveRequests.get(position).getLeaveStatus());
        // Builds a round badge from the first letter on the colour picked for this bind; no image
        // is loaded.
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(frstLetter, color);
        viewHolder.profilePhoto.setImageDrawable(drawable);
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               LeaveRequest leaveRequest= leaveRequests.get(position);
            }
        });



    }


    /**
     * A null request is ignored; otherwise the adapter's context is cast to Activity, which throws
     * ClassCastException if it is any other kind of Context.
     */
    void ShowApproval(LeaveRequest leaveRequest) {
        if(leaveRequest!=null)
        {
            final CustomDialogClass cdd = new CustomDialogClass((Activity)context, leaveRequest);
            cdd.show();
        }
    }

    @Override
    public int getItemCount() {
        return leaveRequests.size();
    }



    /**
     * Inner (non-static) class so its buttons can call the enclosing adapter's SendApproval, which
     * then updates the adapter's own list.
     */
    public class CustomDialogClass extends Dialog implements android.view.View.OnClickListener {

        /**
         * Shadows the adapter's context field, so inside this dialog "context" means the Activity
         * passed to the constructor.
         */
        public Activity context;
        public Dialog d;
        private TextView txtOK=null,txtCancel=null,txtName=null,txtLeaveType=null,txtFromDate=null,txtToDate=null,txtDescription=null,txtAppliedDate=null;
        private EditText txtRemarks;
        LeaveRequest leaveRequest;

        /**
         * Only stores the Activity and request; the views are found and filled in onCreate, which
         * runs when show() is first called.
         */
        public CustomDialogClass(Activity context,LeaveRequest leaveRequest) {
            super(context);
            this.context = context;
            this.leaveRequest = leaveRequest;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because Android rejects window feature requests
            // after content has been added.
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
            // Each date field drops everything from the first "T", matching the date-only format
            // used in the list rows.
            txtFromDate.setText(leaveRequest.getDateFrom().split("T")[0]);
            txtToDate.setText(leaveRequest.getDateTo().split("T")[0]);
            txtAppliedDate.setText("Applied Date : "+leaveRequest.getApplyDate().split("T")[0]);
            txtOK.setOnClickListener(this);
            txtCancel.setOnClickListener(this);


        }


        @Override
        public void onClick(View v) {
            // Both buttons follow the same checks: remarks must be non-empty and the network must
            // be available before anything is sent.
            int id = v.getId();
            if (id == R.id.txtOK) {
                if (StringUtils.isEmpty(txtRemarks.getText().toString())) {
                    Toasty.error(context, "Add some remarks").show();
                } else {
                    if (Utils.isNetWorkAvailable(context)) {
                        // Status "3" is sent for the OK button. The dialog closes right after the
                        // request is queued, without waiting for the reply; the outcome is
                        // reported by SendApproval's callbacks.
                        SendApproval(leaveRequest,"3", txtRemarks.getText().toString());
                        dismiss();
                    } else {
                        // When offline the dialog stays open, so the typed remarks are kept for
                        // another try.
                        Toasty.error(context, "Please check your internet connection.").show();
                    }
                }
            } else if (id == R.id.txtCancel) {
                if (StringUtils.isEmpty(txtRemarks.getText().toString())) {
                    Toasty.error(context, "Add some remarks").show();
                } else {
                    if (Utils.isNetWorkAvailable(context)) {
                        // Status "6" is sent for the Cancel button, with the same remarks and
                        // connectivity checks as OK.
                        SendApproval(leaveRequest,"6", txtRemarks.getText().toString());
                        dismiss();
                    } else {
                        Toasty.error(context, "Please check your internet connection.").show();
                    }
                }
            }
        }
    }


    /**
     * Shows a progress HUD, builds the JSON body, and queues a POST; the HUD is dismissed in the
     * success, parse-failure and error paths.
     */
    void SendApproval(final LeaveRequest leaveRequest,final String status, String remarks) {
        // Cancellable, so the user can close the HUD with back while the request continues in the
        // background.
        final KProgressHUD pDialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Sending data....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        try {

            JSONObject data = new JSONObject();
            // The request's own ID and employee number identify the leave; HodNo is whatever
            // Utils.GetEmployeeID() returns for the signed-in user.
            data.put("LeaveNo", leaveRequest.getID());
            data.put("EmpNo", leaveRequest.getEmpNo());
            data.put("HodNo", Utils.GetEmployeeID());
            data.put("OTP", "");
            data.put("Status",status);
            data.put("Remarks",remarks);

            String url = Config.BaseUrl + "api/hr/leave/leaveApprovalHOD";

            // Volley runs these listeners on the main thread, so changing the list and notifying
            // the adapter here happens on the UI thread.
            final JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getBoolean and getString throw JSONException when a key is missing or
                        // has the wrong type; the catch below then only dismisses the HUD.
                        Boolean success = response.getBoolean("Success");
                        Boolean OperationStatus = response.getBoolean("OperationResult");
                        String msg = response.getString("Response");
                        // Both Success and OperationResult must be true; otherwise the server's
                        // Response text is shown as the message.
                        if (success && OperationStatus) {
                            // Removes by object rather than by index, so positions that shifted
                            // while the request was in flight do not remove the wrong row.
                            leaveRequests.remove(leaveRequest);
                            // Rebinds every row, which also gives every avatar a new random
                            // colour.
                            notifyDataSetChanged();
                            Toasty.info(context, "Leave Sent to HR for Approval.").show();


                        } else {
                            Toasty.info(context, msg).show();
                        }
                        pDialog.dismiss();

                    } catch (Exception e) {
                        pDialog.dismiss();
                    }
                    Log.e("Final Call", response.toString());
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the HUD is closed and the error is logged; the
                    // list is left unchanged.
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
                    // Declares the body as JSON; getBodyContentType below returns the same type.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

            };


            // 20 s timeout, one retry, backoff multiplier 1.0: the retry's timeout grows by 20000
            // × 1.0, giving 40 s.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

            // getHeaders is declared to throw AuthFailureError, which is one reason this block
            // sits inside try.
            Log.e("TAG", jsObjRequest.getHeaders().toString());
            // Queues the request on the app-wide singleton queue and returns at once; the reply
            // arrives later through the listeners above.
            Volley_Controller.getInstance().addToRequestQueue(jsObjRequest);
        } catch (Exception ee) {
        }
    }


}

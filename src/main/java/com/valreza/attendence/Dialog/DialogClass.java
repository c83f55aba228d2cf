/*
 * Shows one leave request, chosen by index from a list, in a dialog without a title. The
 * constructor only stores the context, list and index. onCreate then sets the layout, looks up its
 * views and fills them from the request at that index. The dialog handles its own clicks, and a
 * click closes it.
 */
package com.valreza.attendence.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.valreza.attendence.Models.LeaveRequest;
import com.valreza.attendence.R;

import java.util.ArrayList;

public class DialogClass extends Dialog implements View.OnClickListener {
    public Dialog d;
    RecyclerView myLeavesGridView;
    public Button yes, no;
    private TextView txtEmployeeName, txtDate, txtType, txtStatus, txtRequestNo, txtReason;
    private ImageView profilePhoto;
    private RelativeLayout relativeLayout;
    public Context c;
    private int postion = 0;
    ArrayList<LeaveRequest> leaveRequests = null;
    ColorGenerator generator = ColorGenerator.MATERIAL; // or use DEFAULT
    int newColor;

    /**
     * position must be a valid index into leaveRequests when onCreate runs. The list is held by
     * reference, so the request shown is whatever sits at that index at that moment.
     */
    public DialogClass(Context context, ArrayList<LeaveRequest> leaveRequests, int position) {
        super(context);
        this.c = context;
        this.leaveRequests = new ArrayList<>();
        this.leaveRequests = leaveRequests;
        this.newColor = ContextCompat.getColor(c, R.color.colorPrimary);
        this.postion = position;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because window features are
        // fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog);
        txtEmployeeName = findViewById(com.tnblibertypower.attendance.R.id.txtEmployeeName);
        txtDate = findViewById(R.id.txtDate);
        txtType = findViewById(R.id.txtType);
        txtStatus = findViewById(R.id.txtStatus);
        txtRequestNo = findViewById(R.id.txtRequestNo);
        txtReason = findViewById(R.id.txtReason);
        profilePhoto = findViewById(R.id.profilePhoto);
        relativeLayout = findViewById(R.id.two_line_item);

        no = findViewById(R.id.no);
        no.setOnClickListener(this);

        // Only the part before the first T is kept, so a value shaped like DAY'T'TIME shows as
        // DAY. A value without a T is kept whole.
        String dateFrom = leaveRequests.get(postion).getDateFrom().split("T")[0];
        String empName = leaveRequests.get(postion).getEmpName();
        // The first letter of the name becomes the avatar text, so empName must not be empty.
        String initial = String.valueOf(empName.charAt(0));
        String dateTo = leaveRequests.get(postion).getDateTo().split("T")[0];
        // A new random material color is drawn each time the dialog is created, so the same
        // employee can get a different avatar color on each opening.
        int color = generator.getRandomColor();
        // The description is user-entered text, so it is escaped before being parsed as HTML
        String description = leaveRequests.get(postion).getDescription();
        // When description is null, string concatenation writes the text null after the label.
        String stringOfReason = "<b>Reason:</b> " + (description == null ? null : TextUtils.htmlEncode(description));
        String setDate = "<b>From</b>: " + dateFrom + " <b>to:</b> " + dateTo;

        // fromHtml renders the bold tags in the label strings.
        txtDate.setText(Html.fromHtml(setDate));
        txtEmployeeName.setText(empName);
        txtRequestNo.setText("Req. No. " + leaveRequests.get(postion).getID());
        txtReason.setText(Html.fromHtml(stringOfReason));
        txtType.setText(leaveRequests.get(postion).getLeaveType());
       TextDrawable drawable = TextDrawable.builder()
                .buildRound(initial, color);
       profilePhoto.setImageDrawable(drawable);

    }

    @Override
    public void onClick(View v) {
            // Any click that reaches this listener closes the dialog.
            if(v.getId() == R.id.no) {
                dismiss();

            }
            dismiss();
    }
}

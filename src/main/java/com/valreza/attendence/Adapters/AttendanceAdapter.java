/*
 * Shows one row per attendance record in a RecyclerView, filling in the date, time-in, time-out,
 * remarks, a status letter icon and a row tint from the record at each position. The constructor
 * keeps the caller's list by reference, so getItemCount reflects its current size and any later
 * change to it shows on the next bind. Each bind sets every view in the holder, including the
 * fallback icon and the transparent background, so a recycled row never keeps values from an
 * earlier record.
 */
package com.valreza.attendence.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.Models.Attendance;
import com.valreza.attendence.Models.StringUtils;
import com.valreza.attendence.R;

import java.util.ArrayList;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list; the empty list exists only until that
     * assignment.
     */
    ArrayList<Attendance> attendanceRecord = new ArrayList<>();
    private final Context context;
    int newColor;

    public AttendanceAdapter(Context context, ArrayList<Attendance> attendanceRecord) {
        this.context = context;
        this.attendanceRecord = attendanceRecord;
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.each_attendence_row, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AttendanceAdapter.ViewHolder holder, final int position) {
        final String strRemarks = attendanceRecord.get(position).getRemarks();
        // Drops the last four characters of the date text, so the date must have at least four
        // characters; a 10-character date shows its first 6.
        holder.txtDate.setText(attendanceRecord.get(position).getDate().substring(0, attendanceRecord.get(position).getDate().length() - 4));

        // When the second time-in value is present, it appears under the plain time-in on a new
        // line in parentheses, with its last four characters cut the same way; for example,
        // "09:00" with a 12-character value shows "09:00", a line break, then the value's first 8
        // characters in parentheses.
        if (!StringUtils.isEmpty(attendanceRecord.get(position).getTimeIn_f())) {
            holder.txtTimeIn.setText(attendanceRecord.get(position).getTimeIn() + "\n("
                    + attendanceRecord.get(position).getTimeIn_f().substring(0, attendanceRecord.get(position).getTimeIn_f().length() - 4) + ")");

        } else {
            holder.txtTimeIn.setText(attendanceRecord.get(position).getTimeIn());
        }
        // Time-out uses the same two-line layout; with no second value only the plain time-out is
        // shown.
        if (!StringUtils.isEmpty(attendanceRecord.get(position).getTimeOut_f())) {
            holder.txtTimeOut.setText(attendanceRecord.get(position).getTimeOut() + "\n(" +
                    attendanceRecord.get(position).getTimeOut_f().substring(0, attendanceRecord.get(position).getTimeOut_f()
                            .length() - 4) + ")");
        } else {
            holder.txtTimeOut.setText(attendanceRecord.get(position).getTimeOut());
        }
        holder.txtRemarks.setText(strRemarks);
        // status must be non-null; any code not matched below, including an empty one, falls
        // through to the letter_a icon.
        String status = attendanceRecord.get(position).getStatus();
        if (status.equalsIgnoreCase("O")) {  // Off Day
            holder.statusIcon.setImageResource(R.drawable.letter_n);
        } else if (status.equalsIgnoreCase("L")) {  //leave
            holder.statusIcon.setImageResource(R.drawable.letter_l);
        } else if (status.equalsIgnoreCase("G")) {  // general holiday
            holder.statusIcon.setImageResource(R.drawable.letter_g);
        } else if (status.equalsIgnoreCase("W")) {  //Weekly holiday
            holder.statusIcon.setImageResource(R.drawable.letter_w);
        } else {  // Absent
            holder.statusIcon.setImageResource(R.drawable.letter_a);
        }
        // Remarks are compared ignoring case, so "LATE" also tints the row, and strRemarks must be
        // non-null. The else branch resets the row to transparent because the holder may still
        // carry the tint of a row it showed before.
        if (strRemarks.equalsIgnoreCase("Late")) {
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.late_color));
        } else if (strRemarks.equalsIgnoreCase("Over Time")) {
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.over_time));
        } else {
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return attendanceRecord.size();
    }

    /**
     * Looks up the six row views once per inflated row, so binds need no further findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDate;
        final TextView txtTimeIn;
        final TextView txtRemarks;
        final TextView txtTimeOut;
        final ImageView statusIcon;
        final RelativeLayout relativeLayout;

        private ViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTimeIn = itemView.findViewById(R.id.txtTimeIn);
            txtRemarks = itemView.findViewById(R.id.txtRemarks);
            txtTimeOut = itemView.findViewById(R.id.txtTimeOut);
            statusIcon = itemView.findViewById(R.id.statusIcon);
            relativeLayout = itemView.findViewById(R.id.two_line_item);
        }
    }
}

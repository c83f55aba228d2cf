/*
 * Binds a list of Attendance records to RecyclerView rows, one row per record. Each row shows the
 * record's name, time in, time out and remarks, picks a letter icon from the status code and tints
 * its background from the remarks text. The list passed to the constructor is kept by reference,
 * so later changes made by its owner appear on the next bind.
 */
package com.valreza.attendence.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.Models.Attendance;
import com.valreza.attendence.R;

import java.util.ArrayList;

public class TodayAttendanceAdapterForHOD extends RecyclerView.Adapter<TodayAttendanceAdapterForHOD.ViewHolder> {
    private final Context context;
    ArrayList<Attendance> attendanceRecord = null;
    int newColor;


    public TodayAttendanceAdapterForHOD(Context context, ArrayList<Attendance> records) {
        attendanceRecord = new ArrayList<>();
        this.context = context;
        this.attendanceRecord = records;
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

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

    @Override
    public TodayAttendanceAdapterForHOD.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_attendence_row, null);
        return new TodayAttendanceAdapterForHOD.ViewHolder(view);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "ResourceAsColor"})
    @Override
    public void onBindViewHolder(TodayAttendanceAdapterForHOD.ViewHolder holder, int position) {

        // Both remarks and status are compared with equalsIgnoreCase below, so every record must
        // carry non-null values for them.
        String remarks = attendanceRecord.get(position).getRemarks();
        // The txtDate view receives the record's name, not a date.
        holder.txtDate.setText(attendanceRecord.get(position).getName());
        holder.txtTimeIn.setText(attendanceRecord.get(position).getTimeIn());
        holder.txtTimeOut.setText(attendanceRecord.get(position).getTimeOut());
        holder.txtRemarks.setText(remarks);

        String status = attendanceRecord.get(position).getStatus();
        // Matching ignores case, so "o" and "O" both give letter_n. Any code other than O, L, G or
        // W, including an empty one, falls through to letter_a. Every branch sets an icon, so a
        // recycled holder never keeps the previous row's icon.
        if (status.equalsIgnoreCase("O")) {
            holder.statusIcon.setImageResource(R.drawable.letter_n);
        } else if (status.equalsIgnoreCase("L")) {
            holder.statusIcon.setImageResource(R.drawable.letter_l);
        } else if (status.equalsIgnoreCase("G")) {
            holder.statusIcon.setImageResource(R.drawable.letter_g);
        } else if (status.equalsIgnoreCase("W")) {
            holder.statusIcon.setImageResource(R.drawable.letter_w);
        } else {
            holder.statusIcon.setImageResource(R.drawable.letter_a);
        }


        // Only the texts Late and Over Time, in any case, tint the row; "Late " with a trailing
        // space would not match. The transparent branch clears any background left on a recycled
        // row.
        if (remarks.equalsIgnoreCase("Late")) {
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.late_color));
        } else if (remarks.equalsIgnoreCase("Over Time")) {
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.over_time));
        } else {
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        // The row count reads the shared list directly, so its owner must notify the adapter after
        // changing it.
        return attendanceRecord.size();
    }
}

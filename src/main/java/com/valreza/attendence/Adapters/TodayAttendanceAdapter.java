/*
 * Shows attendance records as rows with a name, time in, time out and remarks. Each row also gets
 * a status icon chosen from the record's status code and a background tinted by its remarks. Rows
 * are read by index from the caller's list, and every branch sets the icon and background, so
 * recycled rows never keep an earlier record's look.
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
import com.valreza.attendence.R;

import java.util.ArrayList;

public class TodayAttendanceAdapter extends RecyclerView.Adapter<TodayAttendanceAdapter.ViewHolder> {
    /**
     * The caller's list, read by index on every bind; getItemCount calls size() on it, so it must
     * not be null.
     */
    ArrayList<Attendance> attendanceRecord = null;
    private final   Context context;
    int newColor;

    public TodayAttendanceAdapter(Context _context, ArrayList<Attendance> _attendanceRecord) {
        context = _context;
        attendanceRecord = _attendanceRecord;
        newColor = ContextCompat.getColor(_context, R.color.colorPrimary);

    }


    /**
     * Looks up the row's child views once per inflated row so binding does not search the tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDate,txtTimeIn,txtRemarks,txtTimeOut;
        final ImageView statusIcon;
        final RelativeLayout relativeLayout;
        private ViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTimeIn=itemView.findViewById(R.id.txtTimeIn);
            txtRemarks=itemView.findViewById(R.id.txtRemarks);
            txtTimeOut=itemView.findViewById(R.id.txtTimeOut);
            statusIcon=itemView.findViewById(R.id.statusIcon);
            relativeLayout = itemView.findViewById(R.id.two_line_item);
        }


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the row root's layout attributes are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.each_attendence_row, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        // Remarks and status must be non-null, since equalsIgnoreCase is called on both below.
        String remarks=attendanceRecord.get(position).getRemarks();
        // The view named txtDate shows the record's name in this row.
        viewHolder.txtDate.setText(attendanceRecord.get(position).getName());
        viewHolder.txtTimeIn.setText(attendanceRecord.get(position).getTimeIn());
        viewHolder.txtTimeOut.setText(attendanceRecord.get(position).getTimeOut());
        viewHolder.txtRemarks.setText(remarks);
        String letter=attendanceRecord.get(position).getStatus();
        // Case-insensitive match on the status code: "o" or "O" shows letter_n, "L" letter_l, "G"
        // letter_g, "W" letter_w, and any other code, including an empty one, falls back to
        // letter_a.
        if(letter.equalsIgnoreCase("O")){
            viewHolder.statusIcon.setImageResource(R.drawable.letter_n);
        }else if(letter.equalsIgnoreCase("L")){
            viewHolder.statusIcon.setImageResource(R.drawable.letter_l);
        }else if(letter.equalsIgnoreCase("G")){
            viewHolder.statusIcon.setImageResource(R.drawable.letter_g);
        }else if(letter.equalsIgnoreCase("W")){
            viewHolder.statusIcon.setImageResource(R.drawable.letter_w);
        }else {
            viewHolder.statusIcon.setImageResource(R.drawable.letter_a);
        }

      // A background is set in every branch, including transparent, because a recycled row would
      // otherwise keep the tint of the record it showed before; "late" and "over time" match
      // regardless of case.
      if(remarks.equalsIgnoreCase("Late"))
      {
          viewHolder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.late_color));
      }
      else if(remarks.equalsIgnoreCase("Over Time"))
      {
          viewHolder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.over_time));
      }
      else
      {
          viewHolder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,android.R.color.transparent));
      }

    }



    @Override
    public int getItemCount() {
        return attendanceRecord.size();
    }

}

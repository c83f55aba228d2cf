/*
 * Shows a list of ModelMonth records in a RecyclerView, one inflated each_attendence_row2 row per
 * record. The constructor keeps the list it is given rather than a copy of its own, so the item
 * count and bound text follow whatever that list holds when RecyclerView asks.
 */
package com.valreza.attendence.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;

import java.util.ArrayList;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.ViewHolder> {
    ArrayList<ModelMonth> attendanceRecord  = new ArrayList<ModelMonth>();
    private final Context context;
    int newColor;
    public MonthAdapter( Context ctx, ArrayList<ModelMonth> data) {
        context = ctx;
        this.attendanceRecord = data;
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }
    @Override
    public MonthAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.each_attendence_row2, null);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MonthAdapter.ViewHolder holder, int position) {

        // Guards against an empty list; since getItemCount returns the list size, RecyclerView
        // does not normally ask to bind when the list is empty.
        if(attendanceRecord.size() < 1){
            return;
        }

        String monthid = attendanceRecord.get(position).getMonthid();

        // txtRemarks shows the month id and txtDate shows the month text, so each TextView is
        // filled from a different ModelMonth field.
        holder.txtRemarks.setText(monthid);
        holder.txtDate.setText(attendanceRecord.get(position).getMonth_text());
    }



    @Override
    public int getItemCount() {
        return attendanceRecord.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtDate;
        final TextView txtRemarks;

        private ViewHolder(View view) {
            super(view);
            txtDate = view.findViewById(R.id.txtDate);
            txtRemarks = view.findViewById(R.id.txtRemarks);

        }
    }

}

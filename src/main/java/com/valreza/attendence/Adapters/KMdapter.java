/*
 * Displays a list of Modelpf records in a RecyclerView, one row per record, showing the ticket
 * number a record was used against with the date part of its timestamp, and the ticket value
 * beneath. The adapter keeps a reference to the caller's list rather than a copy, so the caller
 * must call a notify method after changing it.
 */
package com.valreza.attendence.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;
import com.valreza.attendence.ui.Modelpf;

import java.util.ArrayList;

public class KMdapter extends RecyclerView.Adapter<KMdapter.ViewHolder> {

    private  final Context context;
    ArrayList<Modelpf> attendanceRecord = null;

    int newColor;
    public KMdapter(Context context, ArrayList<Modelpf> data) {
        super();
        this.context = context;
        this.attendanceRecord = data;
        newColor = ContextCompat.getColor(context,R.color.colorPrimary);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null root, the layout_ attributes on the row's root element are not applied, and
        // the layout manager supplies default layout params instead.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_attendence_row22, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder , int position) {

        // Returns early on an empty list. Otherwise the date must have at least 9 characters, or
        // substring throws StringIndexOutOfBoundsException and the bind fails.
        if(attendanceRecord.size()<1) return;

        // the last 9 characters of the date hold the time part
       String hajrattaken ="Used against "+attendanceRecord.get(position).getTicketno()+" on "+
               attendanceRecord.get(position).getDate().substring(0, attendanceRecord.get(position).getDate().length()-9);
        holder.txtDate.setText(hajrattaken);
        holder.txtRemarks.setText(attendanceRecord.get(position).getTicketval());
    }

    class ViewHolder extends RecyclerView.ViewHolder  {

        final TextView txtDate;
        final TextView txtRemarks;

        private ViewHolder(View v) {

            super(v);

            txtDate = v.findViewById(R.id.txtDate);
            txtRemarks = v.findViewById(R.id.txtRemarks);

        }

    }

    @Override
    public int getItemCount() {

        return attendanceRecord.size();

    }

}

/*
 * Shows a short list of Modelpf records in a RecyclerView, with each row holding a formatted
 * amount, the record's type text and an icon. Row styling is chosen by position rather than by the
 * data: position 0 gets the money icon, positions 1 and 4 a fixed amount colour, and positions 2
 * and 3 the withdraw icon. Amount strings lose their last two characters and are parsed as whole
 * numbers before US-style digit grouping.
 */
package com.valreza.attendence.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;
import com.valreza.attendence.ui.Modelpf;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PFAdapter extends RecyclerView.Adapter<PFAdapter.ViewHolder> {

    ArrayList<Modelpf> attendanceRecord = new ArrayList<>();
    int newColor;
    private final Context context;

    public PFAdapter(Context context, ArrayList<Modelpf> attendanceRecord) {
        this.context = context;
        // The caller's list replaces the empty one created at the field, so the count and rows
        // follow that list.
        this.attendanceRecord = attendanceRecord;
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);

    }

    @Override
    public PFAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.each_attendence_row2, null);
        return new PFAdapter.ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(PFAdapter.ViewHolder holder, final int position) {
        // With an empty list there is nothing to bind, so the method returns before indexing.
        if (this.attendanceRecord.size() < 1) {
            return;
        }
        // The last two characters are dropped, so "150000" becomes "1500". What remains must parse
        // as an int, or Integer.parseInt throws NumberFormatException.
        String amnt = this.attendanceRecord.get(position).getAmount().substring(0,this.attendanceRecord.get(position).getAmount().length()-2);
        holder.txtRemarks.setText(getFormatedAmount(Integer.parseInt(amnt)));
        holder.txtDate.setText(this.attendanceRecord.get(position).getType_text());
        // Styling is applied only for positions 0 to 4. A recycled holder keeps whatever icon,
        // visibility and colour were set by an earlier bind.
        if (position == 0) {
            holder.profit.setImageResource(R.drawable.money);
            holder.profit.setVisibility(View.VISIBLE);
        }

        if (position == 1 || position == 4) {
            holder.profit.setVisibility(View.VISIBLE);
            holder.txtRemarks.setTextColor(Color.parseColor("#228B22"));
        }

        if (position == 2 || position == 3) {
            holder.profit.setVisibility(View.VISIBLE);
            holder.profit.setImageResource(R.drawable.withdraw);
        }

    }

    private String getFormatedAmount(int amount) {
        // Locale.US fixes the comma as the grouping separator whatever the device locale is, so
        // 1500 is shown as "1,500".
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        return nf.format(amount);
    }


    @Override
    public int getItemCount() {
        return (attendanceRecord.size());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtDate;
        final TextView txtRemarks;
        private final ImageView profit;

        private ViewHolder(View itemView) {
            super(itemView);
            this.profit = itemView.findViewById(R.id.profit);
            this.txtDate = itemView.findViewById(R.id.txtDate);
            this.txtRemarks = itemView.findViewById(R.id.txtRemarks);
        }
    }
}

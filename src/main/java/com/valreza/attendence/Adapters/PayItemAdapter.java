/*
 * Renders pay-slip style lines in a RecyclerView. Each PayItem supplies a description and an
 * amount, and its type string decides the row's colours and the sign put before the amount.
 * "First" and "Last" rows get solid blue or red backgrounds with white text, "ADD" rows a green "+
 * " amount, and any other type a "- " amount in share_color. Colours are resolved from resources
 * through the stored context on every bind.
 */
package com.valreza.attendence.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.Models.PayItem;
import com.valreza.attendence.R;

import java.util.ArrayList;

public class PayItemAdapter extends RecyclerView.Adapter<PayItemAdapter.ViewHolder> {

    ArrayList<PayItem> payItems = new ArrayList<>();
    int newColor;

    private final Context context;

    public PayItemAdapter(Context context, ArrayList<PayItem> payItems) {
        this.context = context;
        this.payItems = payItems;
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);

    }

    @Override
    public PayItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.each_pay_item_row, null);
        PayItemAdapter.ViewHolder viewHolder = new PayItemAdapter.ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PayItemAdapter.ViewHolder holder, final int position) {
        // Get the data model based on position
        PayItem payItem = payItems.get(position);
        // equalsIgnoreCase is called on type, so type must be non-null. Matching ignores case, so
        // "add" and "ADD" take the same branch.
        String type = payItems.get(position).getType();
        // Every branch sets both backgrounds, both text colours and both texts. A recycled holder
        // keeps what the previous row set, so leaving any of these out would carry one row's
        // banner colour onto another line.
        if (type.equalsIgnoreCase("First")) {
            holder.txtPayItem.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_color));
            holder.txtPayAmount.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_color));
            holder.txtPayItem.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            holder.txtPayAmount.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            holder.txtPayItem.setText(payItem.getDescription());
            // Three leading spaces are added only on the "First" row. The "Last" row shows its
            // amount unchanged.
            holder.txtPayAmount.setText("   " + payItem.getAmount());
        } else if (type.equalsIgnoreCase("Last")) {
            holder.txtPayItem.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            holder.txtPayAmount.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            holder.txtPayItem.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            holder.txtPayAmount.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            holder.txtPayItem.setText(payItem.getDescription());
            holder.txtPayAmount.setText(payItem.getAmount());
        } else if (type.equalsIgnoreCase("ADD")) {
            holder.txtPayItem.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            holder.txtPayAmount.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            holder.txtPayItem.setTextColor(ContextCompat.getColor(context, R.color.black_color));
            holder.txtPayAmount.setTextColor(ContextCompat.getColor(context, R.color.pdlg_color_green));
            holder.txtPayItem.setText(payItem.getDescription());
            holder.txtPayAmount.setText("+ " + payItem.getAmount());
        } else {
            holder.txtPayItem.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            holder.txtPayAmount.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            holder.txtPayItem.setTextColor(ContextCompat.getColor(context, R.color.black_color));
            holder.txtPayAmount.setTextColor(ContextCompat.getColor(context, R.color.share_color));
            holder.txtPayItem.setText(payItem.getDescription());
            holder.txtPayAmount.setText("- " + payItem.getAmount());
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor, which must be non-null.
        return (payItems.size());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtPayItem;
        final TextView txtPayAmount;

        private ViewHolder(View itemView) {
            super(itemView);
            this.txtPayItem = itemView.findViewById(R.id.txtPayItem);
            this.txtPayAmount = itemView.findViewById(R.id.txtPayAmount);
        }
    }
}

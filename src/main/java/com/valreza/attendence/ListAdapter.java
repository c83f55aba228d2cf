/*
 * Adapts a list of strings to an AdapterView, with one row_item layout per entry showing the
 * string in its text view. Rows are recycled: a ViewHolder is created on first inflation and
 * stored as the view's tag, then read back when the view is reused.
 */
package com.valreza.attendence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter implements View.OnClickListener {
    Context mContext;
    private ArrayList<String> dataSet;

    public ListAdapter(ArrayList<String> data, Context context) {
        dataSet = data;
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private static class ViewHolder {
        TextView txtName;
    }

    public int getCount() {
        return dataSet.size();
    }

    public Object getItem(int position) {
        return dataSet.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable if the list changes order.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.row_item, parent, false);
            // The view with id text must be a CheckedTextView, or this cast throws
            // ClassCastException.
            viewHolder.txtName = (CheckedTextView) convertView.findViewById(R.id.text);

            // Cache the viewHolder object inside the fresh view
            convertView.setTag(viewHolder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and reused rows alike, replacing whatever text a recycled row held.
        viewHolder.txtName.setText(dataSet.get(position));
        return convertView;
    }
}

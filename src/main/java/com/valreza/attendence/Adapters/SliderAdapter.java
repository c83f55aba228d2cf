/*
 * Turns a list of notices into ViewPager2 pages, each showing one notice's title and description.
 * Pages are created from slide_item_container and filled by index from the list given to the
 * constructor.
 */
package com.valreza.attendence.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.valreza.attendence.Models.Notice;
import com.valreza.attendence.R;

import java.util.ArrayList;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {
    /**
     * Held by reference and read by index; getItemCount calls size() on it, so it must not be
     * null.
     */
    private ArrayList<Notice> hrNotices;
    private ViewPager2 viewPager2;

    public SliderAdapter(ArrayList<Notice> hrNotices, ViewPager2 viewPager2) {
        this.hrNotices = hrNotices;
        this.viewPager2 = viewPager2;
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the page's layout params resolve against
        // ViewPager2, which requires pages that fill it, while leaving attachment to the
        // RecyclerView.
        return new SliderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.slide_item_container,
                        parent,
                        false
                )
        );
    }

    @Override
    public void onBindViewHolder(SliderViewHolder holder, int position) {
        // Title and description are set on every bind, overwriting whatever a recycled page showed
        // before.
        holder.txtNoticeTitle.setText(hrNotices.get(position).getTitle());
        holder.txtNoticeDescription.setText(hrNotices.get(position).getDescription());

    }

    @Override
    public int getItemCount() {
        return hrNotices.size();
    }

    class SliderViewHolder extends RecyclerView.ViewHolder {
        TextView txtNoticeTitle,txtNoticeDescription;
        SliderViewHolder(View itemView) {
            super(itemView);
            txtNoticeTitle = itemView.findViewById(R.id.txtNoticeTitle);
            txtNoticeDescription=itemView.findViewById(R.id.txtNoticeDescription);

        }
    }
}

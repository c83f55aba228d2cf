/*
 * Supplies ListView rows for a list of notices. getView inflates each_notification_icon only when
 * no recycled row exists, keeps the row's child views in a ViewHolder stored as the view's tag,
 * and fills in the title, a plain-text description and a round letter avatar. Tapping a row's
 * detail area starts NoficationDetail with the notice's title and raw description as extras. The
 * adapter keeps a reference to the caller's list rather than a copy.
 */
package com.valreza.attendence.Adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.valreza.attendence.Models.Notice;
import com.valreza.attendence.R;
import com.valreza.attendence.ui.NoficationDetail;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private final Context context;
    private final int singleRow;
    private final List<Notice> notices;
    int newColor;
    ColorGenerator generator = ColorGenerator.MATERIAL;

    public NotificationAdapter(Context context, ArrayList<Notice> notices) {
        this.context = context;
        this.singleRow = R.layout.each_notification_icon;
        this.notices = notices;
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);

    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when items move or are removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Notice notice = notices.get(position);
        ViewHolder viewHolder;
        // A null view means there is no recycled row to reuse. Otherwise the holder saved with
        // setTag on first inflation is read back, which avoids a findViewById on every scroll.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(singleRow, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtTitle = view.findViewById(R.id.txtTitle);
            viewHolder.checkDetail = view.findViewById(R.id.checkDetail);
            viewHolder.txtDescription = view.findViewById(R.id.txtDescription);
            viewHolder.profilePhoto = view.findViewById(R.id.profilePhoto);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Concatenating with "" makes the text a String, so a null title shows as the text "null".
        viewHolder.txtTitle.setText("" + notice.getTitle());
        // Html.fromHtml parses the stored markup, and concatenating the result with "" turns it
        // into a plain String. Tags are removed, and bold or link styling is dropped as well.
        viewHolder.txtDescription.setText("" + Html.fromHtml(notice.getDescription()));

        // generate random color

        int color = generator.getRandomColor();
        // charAt(0) needs a non-empty title. The avatar colour is drawn again from the material
        // palette on every bind, so a row's colour can change when it is rebound.
        String Letter = String.valueOf(notice.getTitle().charAt(0));
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(Letter, color);
        viewHolder.profilePhoto.setImageDrawable(drawable);

        // A new listener is set on each bind so that a recycled row opens the notice now at this
        // position, not the one it showed before.
        viewHolder.checkDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoficationDetail.class);
                intent.putExtra("title", notice.getTitle());
                intent.putExtra("description", notice.getDescription());
                context.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return notices == null ? 0 : notices.size();
    }

    class ViewHolder {
        TextView txtTitle;
        TextView txtDescription;
        ImageView profilePhoto;
        LinearLayout checkDetail;

    }
}

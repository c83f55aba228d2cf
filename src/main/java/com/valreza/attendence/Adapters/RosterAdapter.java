/*
 * Lists roster entries as rows showing a trimmed date, start and end times, and a description,
 * each with a round badge carrying its 1-based row number. A tap on a row's edit button is passed
 * to the hosting context through onEditRoster.onEditRosterClick, with the row position. The
 * context given to the constructor must therefore implement onEditRoster.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.valreza.attendence.Models.Roster;
import com.valreza.attendence.R;
import com.valreza.attendence.interfaces.onEditRoster;

import java.util.ArrayList;

public class RosterAdapter extends RecyclerView.Adapter<RosterAdapter.ViewHolder> {
    /**
     * The caller's list, read by index on every bind; it must not be null because getItemCount
     * calls size() on it.
     */
    ArrayList<Roster> Rostersetting = null;
    private final   Context context;
    ColorGenerator generator = ColorGenerator.MATERIAL;
    int newColor;
    private onEditRoster rosterClick;

    public RosterAdapter(Context _context, ArrayList<Roster> _rosters) {
        context = _context;

        Rostersetting = _rosters;
        // Throws ClassCastException at construction if the context does not implement
        // onEditRoster.
        rosterClick=(onEditRoster)context;
        newColor = ContextCompat.getColor(_context, R.color.colorPrimary);

    }


    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDate,txtTimeIn,txtRemarks,txtTimeOut;
        final AppCompatImageView btnEditRoster;
        final RelativeLayout relativeLayout;
        final ImageView profilePhoto;
        private ViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTimeIn=itemView.findViewById(R.id.txtTimeIn);
            txtRemarks=itemView.findViewById(R.id.txtRemarks);
            txtTimeOut=itemView.findViewById(R.id.txtTimeOut);
            relativeLayout = itemView.findViewById(R.id.two_line_item);
            profilePhoto=itemView.findViewById(R.id.profilePhoto);
            btnEditRoster=itemView.findViewById(R.id.btnEditRoster);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the row root's layout attributes are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.each_row_roster, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        String remarks=Rostersetting.get(position).getDesc();
        // Drops the last four characters of the date string, so a 14-character value keeps its
        // first 10; a string shorter than four characters throws StringIndexOutOfBoundsException.
        viewHolder.txtDate.setText(""+Rostersetting.get(position).getDate().substring(0,Rostersetting.get(position).getDate().length() - 4));
        viewHolder.txtTimeIn.setText(Rostersetting.get(position).getStarttime());
        viewHolder.txtTimeOut.setText(Rostersetting.get(position).getEndtime());

        // A new random palette colour on every bind, so a badge's colour can change when its row
        // is recycled.
        int color = generator.getRandomColor();
        viewHolder.txtRemarks.setText(remarks);
        String letter=Rostersetting.get(position).getDesc();


        // The badge shows the row number rather than a letter: position 0 shows "1", position 4
        // shows "5".
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(String.valueOf(position+1), color);
        viewHolder.profilePhoto.setImageDrawable(drawable);



        // The lambda captures the position from this bind, so the index the host receives matches
        // its list only while rows are rebound after the list changes.
        viewHolder.btnEditRoster.setOnClickListener(view -> {
            rosterClick.onEditRosterClick(position);
        });

    }



    @Override
    public int getItemCount() {
        return  Rostersetting.size();
    }

}

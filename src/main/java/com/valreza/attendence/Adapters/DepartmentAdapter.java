/*
 * Lists departments in a RecyclerView, each row showing the name and a round badge with the name's
 * first letter in a color drawn from the material palette. Tapping a row first checks the network.
 * With a connection it opens a chooser dialog whose two items start either the employee list or
 * today's attendance screen for that department, passing its ID and name as extras. Without one it
 * shows an error toast.
 */
package com.valreza.attendence.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.valreza.attendence.Models.Department;
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.ui.EmployeeActivity;
import com.valreza.attendence.ui.TodayAttendenceActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.ViewHolder> {
    ArrayList<Department> departments = new ArrayList<>();
    private final Context context;
    /**
     * The palette is shared, and getRandomColor is called on every bind, so a row's badge color
     * can change when the row is rebound.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;
    int newColor;

    public DepartmentAdapter(Context context, ArrayList<Department> departments) {
        this.context = context;
        // The caller's list is kept by reference and read again when a dialog item is picked, not
        // only at bind time.
        this.departments = departments;
        newColor = ContextCompat.getColor(context,R.color.colorPrimary);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.each_department_row, null);
        DepartmentAdapter.ViewHolder viewHolder = new DepartmentAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final DepartmentAdapter.ViewHolder holder, final int position) {
        String strHeader = departments.get(position).getName();
        holder.txtDepartmentName.setText(strHeader);
        final int color = generator.getRandomColor();
        // charAt(0) needs a non-empty name; an empty name throws StringIndexOutOfBoundsException.
        String firstLetter = String.valueOf(strHeader.charAt(0));
        TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter,  color);
        holder.profilePhoto.setImageDrawable(drawable);
        // Each bind sets a fresh listener, replacing the one left by the row's previous item. It
        // captures this bind's position, which is used to look up the department when the user
        // makes a choice.
        holder.btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetWorkAvailable(context)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle("Choose");
                    String[] choices = {"View Employees List", "View Today Attendance"};
                    alert.setItems(choices, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into choices: 0 opens the employee list, 1
                            // today's attendance.
                            switch (which) {
                                case 0:
                                    Intent intent = new Intent(context, EmployeeActivity.class);
                                    // Only the employee screen gets the isMyDepartment extra, set
                                    // to false here; the attendance screen below receives only the
                                    // ID and name.
                                    intent.putExtra("DepartmentID", departments.get(position).getID());
                                    intent.putExtra("DepartmentName", departments.get(position).getName());
                                    intent.putExtra("isMyDepartment", false);
                                    context.startActivity(intent);
                                    break;
                                case 1:
                                    intent = new Intent(context, TodayAttendenceActivity.class);
                                    intent.putExtra("DepartmentID", departments.get(position).getID());
                                    intent.putExtra("DepartmentName", departments.get(position).getName());
                                    context.startActivity(intent);
                                    break;
                            }
                        }
                    });
                    // Picking a list item closes the dialog on its own; the OK button is a way to
                    // close it without choosing.
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    final AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                } else Toasty.error(context, "You are not connected to internet.").show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return departments.size();
    }

    /**
     * Caches the name label, the badge image and the clickable row layout found by the
     * two_line_item id.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDepartmentName;
        final ImageView profilePhoto;
        final RelativeLayout btnLayout;

        private ViewHolder(View itemView) {
            super(itemView);
            txtDepartmentName = itemView.findViewById(R.id.txtDepartmentName);
            profilePhoto = itemView.findViewById(R.id.profilePhoto);
            btnLayout =  itemView.findViewById(R.id.two_line_item);
        }
    }

}

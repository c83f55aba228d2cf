/*
 * Lists employees in a RecyclerView, each row showing an ERP id line, the name, the designation
 * and a round first-letter badge in a randomly drawn material color. When the network is
 * available, tapping a row opens the attendance screen for that employee, passing its ID and name
 * under the Config.EmpNo and Config.Name extra keys. Otherwise it shows an error toast and stays
 * on the list.
 */
package com.valreza.attendence.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.Employee;
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.ui.AttendanceActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class EmployeesAdapter extends RecyclerView.Adapter<EmployeesAdapter.ViewHolder> {
    ArrayList<Employee> employees = new ArrayList<>();
    ColorGenerator generator = ColorGenerator.MATERIAL;
    private final Context context;
    int newColor;

    /**
     * The list is held by reference, so getItemCount and the click handler see any later changes
     * to it.
     */
    public EmployeesAdapter(Context context, ArrayList<Employee> employees) {
        this.context = context;
        this.employees = employees;
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.each_employee_row, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeesAdapter.ViewHolder holder, final int position) {
        // The badge letter comes from the name, so the name must be non-empty or charAt(0) throws.
        String strHeader = employees.get(position).getName();
        // The label and ERP id are joined into one string: id 1045 shows "ERP Id: 1045", and a
        // null id shows "ERP Id: null".
        holder.txtID.setText("ERP Id: " + employees.get(position).getEMPID_ERP());
        holder.txtEmployeeName.setText(employees.get(position).getName());
        holder.txtEmployeeDesignation.setText(employees.get(position).getDesignation());
        // A new color is drawn on every bind, so a row's badge color is not stable across rebinds.
        int color = generator.getRandomColor();
        String firstLetter = String.valueOf(strHeader.charAt(0));
        TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter, color);
        holder.profilePhoto.setImageDrawable(drawable);
        // The listener is set on each bind so that a recycled row refers to the current position
        // rather than the item it showed before.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetWorkAvailable(context)) {

                    Intent intent = new Intent(context, AttendanceActivity.class);
                    intent.putExtra(Config.EmpNo, employees.get(position).getID());
                    intent.putExtra(Config.Name, employees.get(position).getName());
                    context.startActivity(intent);
                } else {
                    Toasty.error(context, "You are not connected to internet.").show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    /**
     * Caches the five row views; two_line_item is the layout that receives the tap.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtID;
        final TextView txtEmployeeName;
        final TextView txtEmployeeDesignation;
        final ImageView profilePhoto;
        final RelativeLayout relativeLayout;

        private ViewHolder(View itemView) {
            super(itemView);
            txtID = itemView.findViewById(R.id.txtID);
            txtEmployeeName = itemView.findViewById(R.id.txtEmployeeName);
            txtEmployeeDesignation = itemView.findViewById(R.id.txtEmployeeDesignation);
            profilePhoto = itemView.findViewById(R.id.profilePhoto);
            relativeLayout = itemView.findViewById(R.id.two_line_item);

        }
    }
}

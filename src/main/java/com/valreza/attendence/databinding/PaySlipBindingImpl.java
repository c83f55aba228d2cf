package com.valreza.attendence.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.valreza.attendence.R;

/**
 * pay_slip has no variables, so the binding only looks its views up by id from the root.
 */
public class PaySlipBindingImpl extends PaySlipBinding {

    public PaySlipBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.btnBack),
                root.findViewById(R.id.tvTitle),
                root.findViewById(R.id.monthsGridView),
                root.findViewById(R.id.txtMonth),
                root.findViewById(R.id.payItemsGridView),
                root.findViewById(R.id.btnDownload));
    }
}

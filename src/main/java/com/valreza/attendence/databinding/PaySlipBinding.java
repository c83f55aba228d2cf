/*
 * Declares the six views of the pay slip layout as final public fields. The constructor fills them
 * once from references a subclass looks up, so screens reach the views without their own
 * findViewById calls.
 */
package com.valreza.attendence.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for layout pay_slip: the views the pay slip screen uses, found once from the root.
 */
public abstract class PaySlipBinding extends ViewDataBinding {
    public final ImageView btnBack;
    public final TextView tvTitle;
    public final RecyclerView monthsGridView;
    public final TextView txtMonth;
    public final RecyclerView payItemsGridView;
    public final Button btnDownload;

    /**
     * localFieldCount goes straight to ViewDataBinding. The view arguments are stored as given, so
     * a null passed in stays null in its field.
     */
    protected PaySlipBinding(Object bindingComponent, View root, int localFieldCount, ImageView btnBack,
                             TextView tvTitle, RecyclerView monthsGridView, TextView txtMonth,
                             RecyclerView payItemsGridView, Button btnDownload) {
        super(bindingComponent, root, localFieldCount);
        this.btnBack = btnBack;
        this.tvTitle = tvTitle;
        this.monthsGridView = monthsGridView;
        this.txtMonth = txtMonth;
        this.payItemsGridView = payItemsGridView;
        this.btnDownload = btnDownload;
    }
}

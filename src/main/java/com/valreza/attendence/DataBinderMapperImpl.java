/*
 * Maps layout ids and tags to binding classes for data binding, and knows only the pay_slip
 * layout. A layout id is first translated to a private number. A view whose tag is
 * "layout/pay_slip_0" then gets a PaySlipBindingImpl; unknown layouts yield null, and missing or
 * wrong tags throw. collectDependencies also registers the base adapters mapper.
 */
package com.valreza.attendence;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valreza.attendence.databinding.PaySlipBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_PAYSLIP = 1;
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pay_slip, LAYOUT_PAYSLIP);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so any layout other than pay_slip gives
        // 0 and a null result.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId <= 0) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        } else if (localizedLayoutId != LAYOUT_PAYSLIP) {
            return null;
        } else {
            // The tag must match exactly; a pay_slip view with any other tag throws
            // IllegalArgumentException naming the tag it received.
            if ("layout/pay_slip_0".equals(tag)) {
                return new PaySlipBindingImpl(dataBindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for pay_slip is invalid. Received: " + tag);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // This multi-view overload never returns a binding. It returns null for empty input, an
        // unknown layout or a tagged first view, and throws only when the first view of a pay_slip
        // layout has no tag.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        Integer num;
        // A null or unknown tag gives 0; "layout/pay_slip_0" gives R.layout.pay_slip.
        if (tag == null || (num = InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return num.intValue();
    }

    @Override
    public String convertBrIdToString(int brId) {
        // SparseArray.get returns null for any id other than 0.
        return InnerBrLookup.sKeys.get(brId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys;

        private InnerBrLookup() {
        }

        static {
            sKeys = new SparseArray<>(1);
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys;

        private InnerLayoutIdLookup() {
        }

        static {
            sKeys = new HashMap<>(1);
            sKeys.put("layout/pay_slip_0", Integer.valueOf(R.layout.pay_slip));
        }
    }
}

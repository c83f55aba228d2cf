// Stand-in for androidx.databinding.DataBindingUtil (databinding-runtime): sets an activity's layout and returns its binding.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Binds only the last child; the library binds every child the layout added.
        View root = content.getChildAt(content.getChildCount() - 1);
        return (T) new com.valreza.attendence.DataBinderMapperImpl().getDataBinder(null, root, layoutId);
    }
}

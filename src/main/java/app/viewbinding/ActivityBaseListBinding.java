/*
 * Binds a generic list screen under a RelativeLayout root: an empty-state text, a data container,
 * a swipe-capable recycler list and a divider. bind looks up the children in order and throws at
 * the first one missing, and both inflate overloads lead into it.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.jallarix.common.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class ActivityBaseListBinding implements ViewBinding {
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final LinearLayout lyData;
    @NonNull
    public final SwipeRecyclerView rvList;
    @NonNull
    public final RelativeLayout rootView;

    public ActivityBaseListBinding(@NonNull RelativeLayout rootView2, @NonNull TextView emptyView2, @NonNull LinearLayout lyData2, @NonNull SwipeRecyclerView rvList2, @NonNull MaterialDivider vDivider) {
        this.rootView = rootView2;
        this.emptyView = emptyView2;
        this.lyData = lyData2;
        this.rvList = rvList2;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityBaseListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBaseListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent only to get layout params; the optional attach comes next
        // and requires parent to be non-null.
        View root = inflater.inflate(R.layout.activity_base_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBaseListBinding bind(@NonNull View rootView2) {
        // The lookups run emptyView, lyData, rvList, then vDivider. i is reassigned before each
        // one, so a failure reports the view that was not found.
        int i = R.id.emptyView;
        TextView emptyView2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
        if (emptyView2 != null) {
            i = R.id.lyData;
            LinearLayout lyData2 = (LinearLayout) ViewBindings.findChildViewById(rootView2, i);
            if (lyData2 != null) {
                i = R.id.rvList;
                SwipeRecyclerView rvList2 = (SwipeRecyclerView) ViewBindings.findChildViewById(rootView2, i);
                if (rvList2 != null) {
                    // Binding succeeds only if the divider also exists in the layout.
                    i = R.id.vDivider;
                    MaterialDivider vDivider = (MaterialDivider) ViewBindings.findChildViewById(rootView2, i);
                    if (vDivider != null) {
                        return new ActivityBaseListBinding((RelativeLayout) rootView2, emptyView2, lyData2, rvList2, vDivider);
                    }
                }
            }
        }
        // For example, a layout without rvList reaches here with i equal to R.id.rvList, and
        // getResourceName turns that into the readable name in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}

/*
 * Binds the full subtitle list screen: a RelativeLayout that holds a custom subtitle list and a
 * vertical fast scroller. Inflating and binding share one route through bind, which finds both
 * children by ID and throws if either is missing.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;
import com.jallarix.common.ui.view.SubTitleEditList;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public final class ActivityAllSubtitleListBinding implements ViewBinding {
    @NonNull
    public final VerticalRecyclerViewFastScroller fastScroller;
    @NonNull
    public final SubTitleEditList list;
    @NonNull
    public final RelativeLayout rootView;

    public ActivityAllSubtitleListBinding(@NonNull RelativeLayout rootView2, @NonNull VerticalRecyclerViewFastScroller fastScroller2, @NonNull SubTitleEditList list2) {
        this.rootView = rootView2;
        this.fastScroller = fastScroller2;
        this.list = list2;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityAllSubtitleListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAllSubtitleListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used here only to build layout params. Attaching is a separate step, and
        // it needs a non-null parent when requested.
        View root = inflater.inflate(R.layout.activity_all_subtitle_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAllSubtitleListBinding bind(@NonNull View rootView2) {
        int i = R.id.fastScroller;
        VerticalRecyclerViewFastScroller fastScroller2 = (VerticalRecyclerViewFastScroller) ViewBindings.findChildViewById(rootView2, i);
        if (fastScroller2 != null) {
            // The field is named list but is looked up under the rvList ID, so renaming either
            // side means editing this line.
            i = R.id.rvList;
            SubTitleEditList list2 = (SubTitleEditList) ViewBindings.findChildViewById(rootView2, i);
            if (list2 != null) {
                // The inflated root must be a RelativeLayout; any other root type fails the cast.
                return new ActivityAllSubtitleListBinding((RelativeLayout) rootView2, fastScroller2, list2);
            }
        }
        // The message uses the last ID stored in i: fastScroller if the first lookup failed,
        // rvList if only the second did.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}

/*
 * Gives typed access to the views of the fragment_find layout, so callers don't repeat id lookups.
 * Both inflate overloads build the view tree from that layout and pass its root to bind. bind
 * resolves nine child views by id and hands them, with the root, to the constructor. The object
 * keeps no state beyond the final references set once at construction. If the layout lacks any of
 * the nine ids, bind throws a NullPointerException rather than returning a partly filled binding.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.kankan.ui.view.JallaRixWebView;
import com.jallarix.kankan.ui.view.JallarixPtrLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class FragmentFindBinding implements ViewBinding {
    /**
     * Outermost view of the layout, returned unchanged by getRoot.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout clHomeToast;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final JallarixPtrLayout prPull;

    @NonNull
    public final RelativeLayout rlResources;

    @NonNull
    public final SwipeRecyclerView rvPageList;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final TextView tvJallarixResourcesLink;

    @NonNull
    public final JallaRixWebView wvWebView;

    /**
     * Stores the references exactly as given, with no null checks; bind is the path that confirms
     * every view exists before calling this.
     */
    public FragmentFindBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clHomeToast,
            @NonNull ImageView ivArrow, @NonNull ImageView ivClose,
            @NonNull JallarixPtrLayout prPull, @NonNull RelativeLayout rlResources,
            @NonNull SwipeRecyclerView rvPageList, @NonNull TextView tvMsg,
            @NonNull TextView tvJallarixResourcesLink, @NonNull JallaRixWebView wvWebView) {
        this.rootView = rootView;
        this.clHomeToast = clHomeToast;
        this.ivArrow = ivArrow;
        this.ivClose = ivClose;
        this.prPull = prPull;
        this.rlResources = rlResources;
        this.rvPageList = rvPageList;
        this.tvMsg = tvMsg;
        this.tvJallarixResourcesLink = tvJallarixResourcesLink;
        this.wvWebView = wvWebView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFindBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no layout params from a container and is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFindBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the parent only supplies layout params. Attaching
        // happens separately below, so the inflated root, not the parent, is what gets bound.
        View root = inflater.inflate(R.layout.fragment_find, parent, false);
        // When attachToParent is true the parent must be non-null, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFindBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before searching, so a break leaves id naming the first view not
        // found. Lookups run in a fixed order and stop at the first miss. Example: if ivArrow is
        // absent, id holds R.id.ivArrow, ivClose and the later ids are never searched, and the
        // message names ivArrow.
        missingId: {
            id = R.id.clHomeToast;
            ConstraintLayout clHomeToast = ViewBindings.findChildViewById(rootView, id);
            if (clHomeToast == null) {
                break missingId;
            }

            id = R.id.ivArrow;
            ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivArrow == null) {
                break missingId;
            }

            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.prPull;
            JallarixPtrLayout prPull = ViewBindings.findChildViewById(rootView, id);
            if (prPull == null) {
                break missingId;
            }

            id = R.id.rlResources;
            RelativeLayout rlResources = ViewBindings.findChildViewById(rootView, id);
            if (rlResources == null) {
                break missingId;
            }

            id = R.id.rvPageList;
            SwipeRecyclerView rvPageList = ViewBindings.findChildViewById(rootView, id);
            if (rvPageList == null) {
                break missingId;
            }

            id = R.id.tvMsg;
            TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvMsg == null) {
                break missingId;
            }

            id = R.id.tvJallarixResourcesLink;
            TextView tvJallarixResourcesLink = ViewBindings.findChildViewById(rootView, id);
            if (tvJallarixResourcesLink == null) {
                break missingId;
            }

            id = R.id.wvWebView;
            JallaRixWebView wvWebView = ViewBindings.findChildViewById(rootView, id);
            if (wvWebView == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeeded. The cast requires the layout's top
            // element to be a FrameLayout and throws ClassCastException otherwise.
            return new FragmentFindBinding((FrameLayout) rootView, clHomeToast, ivArrow, ivClose,
                    prPull, rlResources, rvPageList, tvMsg, tvJallarixResourcesLink, wvWebView);
        }
        // Converts the numeric id to its resource name so the exception message is readable
        // instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to the views of the fragment_local layout, whose top element is a
 * RelativeLayout. Either inflate overload builds the tree from that layout and passes its root to
 * bind. bind looks up nine descendants by id and passes them, with the root, to the constructor.
 * Once built, the binding only holds final references and can be reused for the life of that view
 * tree. Any missing id makes bind throw a NullPointerException instead of producing a binding with
 * empty slots.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.kankan.ui.view.FolderLevelView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class FragmentLocalBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot. bind casts it to RelativeLayout, so it must
     * be one.
     */
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView ivCloseWelfare;

    @NonNull
    public final ImageView ivWelfare;

    @NonNull
    public final ImageView ivWelfareArrow;

    @NonNull
    public final LinearLayout lyNoData;

    @NonNull
    public final ConstraintLayout lyWelfare;

    @NonNull
    public final SwipeRecyclerView rvList;

    @NonNull
    public final TextView tvHowImport;

    @NonNull
    public final TextView tvWelfare;

    @NonNull
    public final FolderLevelView vFolderLevel;

    /**
     * Assigns each argument to its field unchecked; callers other than bind must make sure none is
     * null.
     */
    public FragmentLocalBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCloseWelfare,
            @NonNull ImageView ivWelfare, @NonNull ImageView ivWelfareArrow,
            @NonNull LinearLayout lyNoData, @NonNull ConstraintLayout lyWelfare,
            @NonNull SwipeRecyclerView rvList, @NonNull TextView tvHowImport,
            @NonNull TextView tvWelfare, @NonNull FolderLevelView vFolderLevel) {
        this.rootView = rootView;
        this.ivCloseWelfare = ivCloseWelfare;
        this.ivWelfare = ivWelfare;
        this.ivWelfareArrow = ivWelfareArrow;
        this.lyNoData = lyNoData;
        this.lyWelfare = lyWelfare;
        this.rvList = rvList;
        this.tvHowImport = tvHowImport;
        this.tvWelfare = tvWelfare;
        this.vFolderLevel = vFolderLevel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLocalBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached inflate: a null parent gives the root no container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLocalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only shapes layout params here because attachToRoot is false.
        // Attachment is done by addView below so the returned root stays the layout's own top
        // view.
        View root = inflater.inflate(R.layout.fragment_local, parent, false);
        // A true attachToParent with a null parent fails at addView with a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLocalBinding bind(@NonNull View rootView) {
        int id;
        // The break jumps past the constructor call to the error path, leaving id set to the first
        // id whose lookup returned null. Example: if lyNoData is missing, the three image views
        // were already found, id equals R.id.lyNoData, and lyWelfare onward are skipped.
        missingId: {
            id = R.id.ivCloseWelfare;
            ImageView ivCloseWelfare = ViewBindings.findChildViewById(rootView, id);
            if (ivCloseWelfare == null) {
                break missingId;
            }

            id = R.id.ivWelfare;
            ImageView ivWelfare = ViewBindings.findChildViewById(rootView, id);
            if (ivWelfare == null) {
                break missingId;
            }

            id = R.id.ivWelfareArrow;
            ImageView ivWelfareArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivWelfareArrow == null) {
                break missingId;
            }

            id = R.id.lyNoData;
            LinearLayout lyNoData = ViewBindings.findChildViewById(rootView, id);
            if (lyNoData == null) {
                break missingId;
            }

            id = R.id.lyWelfare;
            ConstraintLayout lyWelfare = ViewBindings.findChildViewById(rootView, id);
            if (lyWelfare == null) {
                break missingId;
            }

            id = R.id.rvList;
            SwipeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.tvHowImport;
            TextView tvHowImport = ViewBindings.findChildViewById(rootView, id);
            if (tvHowImport == null) {
                break missingId;
            }

            id = R.id.tvWelfare;
            TextView tvWelfare = ViewBindings.findChildViewById(rootView, id);
            if (tvWelfare == null) {
                break missingId;
            }

            id = R.id.vFolderLevel;
            FolderLevelView vFolderLevel = ViewBindings.findChildViewById(rootView, id);
            if (vFolderLevel == null) {
                break missingId;
            }

            // Only reached after every lookup found its view. The cast throws ClassCastException
            // if the root is not a RelativeLayout.
            return new FragmentLocalBinding((RelativeLayout) rootView, ivCloseWelfare, ivWelfare,
                    ivWelfareArrow, lyNoData, lyWelfare, rvList, tvHowImport, tvWelfare,
                    vFolderLevel);
        }
        // getResourceName gives the id's name rather than its number, so the message names the
        // view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

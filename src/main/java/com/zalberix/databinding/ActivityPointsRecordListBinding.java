/*
 * Gives typed access to the single PageRecyclerView of the activity_points_record_list layout,
 * whose root is a FrameLayout. inflate creates the tree and calls bind. bind looks up rvList and
 * either returns the binding or throws, naming the missing id.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.common.ui.view.PageRecyclerView;

public final class ActivityPointsRecordListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PageRecyclerView rvList;

  public ActivityPointsRecordListBinding(@NonNull FrameLayout rootView,
      @NonNull PageRecyclerView rvList) {
    this.rootView = rootView;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointsRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no attachment and no parent-based layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointsRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation; the addView below does that when asked, and it requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_points_record_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointsRecordListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The one required child; findChildViewById searches only below rootView, not rootView
      // itself.
      id = R.id.rvList;
      PageRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException, after the child was
      // found.
      return new ActivityPointsRecordListBinding((FrameLayout) rootView, rvList);
    }
    // id is always R.id.rvList here, the only lookup that can break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

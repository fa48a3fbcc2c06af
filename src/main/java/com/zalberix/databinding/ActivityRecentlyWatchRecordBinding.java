/*
 * Gives typed access to the SwipeRecyclerView of the activity_recently_watch_record layout inside
 * a FrameLayout root. Either inflate overload builds the tree and ends in bind. bind requires
 * rvList to exist and otherwise throws a NullPointerException naming its id.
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
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class ActivityRecentlyWatchRecordBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SwipeRecyclerView rvList;

  public ActivityRecentlyWatchRecordBinding(@NonNull FrameLayout rootView,
      @NonNull SwipeRecyclerView rvList) {
    this.rootView = rootView;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecentlyWatchRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the returned tree is not attached to any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecentlyWatchRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView below rather than by the inflater; parent must be
    // non-null when it is true.
    View root = inflater.inflate(R.layout.activity_recently_watch_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecentlyWatchRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvList;
      // Declared as SwipeRecyclerView, so a view with this id but another class fails with
      // ClassCastException instead of taking the break.
      SwipeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // The FrameLayout cast runs last; returning means both the child and the root type matched.
      return new ActivityRecentlyWatchRecordBinding((FrameLayout) rootView, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

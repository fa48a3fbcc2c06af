/*
 * Ties the activity_more_medias_list layout to a FrameLayout root and its one list view, rvList, a
 * PageTypeRecyclerView. bind verifies that rvList exists before the binding is built, and getRoot
 * hands back the FrameLayout for use as the content view.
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
import com.jallarix.common.ui.view.PageTypeRecyclerView;

public final class ActivityMoreMediasListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PageTypeRecyclerView rvList;

  public ActivityMoreMediasListBinding(@NonNull FrameLayout rootView,
      @NonNull PageTypeRecyclerView rvList) {
    this.rootView = rootView;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreMediasListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreMediasListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The check below does, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_more_medias_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreMediasListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rvList;
      // The result is assigned to a PageTypeRecyclerView, so a view with this id but of another
      // class fails here with ClassCastException rather than returning null.
      PageTypeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new ActivityMoreMediasListBinding((FrameLayout) rootView, rvList);
    }
    // Runs only after the break above, so the message ends with the resource name of R.id.rvList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

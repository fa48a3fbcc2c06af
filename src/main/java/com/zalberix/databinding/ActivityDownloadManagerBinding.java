/*
 * Gives typed access to a layout whose FrameLayout root holds one SwipeRecyclerView, rvList.
 * inflate builds the tree and passes it to bind. bind either wraps both views or throws with the
 * resource name of the missing id.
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

public final class ActivityDownloadManagerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SwipeRecyclerView rvList;

  /**
   * Fields are set once here and never change, so getRoot and rvList always refer to the same
   * tree.
   */
  public ActivityDownloadManagerBinding(@NonNull FrameLayout rootView,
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
  public static ActivityDownloadManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root with no parent layout params applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually below so that bind gets the layout root; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_download_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadManagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported.
    int id;
    // With only one lookup, R.id.rvList is the only id the error path can report.
    missingId: {
      id = R.id.rvList;
      SwipeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new ActivityDownloadManagerBinding((FrameLayout) rootView, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

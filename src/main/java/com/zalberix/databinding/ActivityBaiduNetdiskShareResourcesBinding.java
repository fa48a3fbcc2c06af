/*
 * Gives typed access to a layout with a ConstraintLayout root, holding a PageRecyclerView and a
 * FolderLevelView. Both inflate methods create the tree and pass it to bind, which resolves the
 * two children by id. The result is either a binding with every field set or an exception naming
 * the first absent id.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.common.ui.view.PageRecyclerView;
import com.jallarix.kankan.ui.view.FolderLevelView;

public final class ActivityBaiduNetdiskShareResourcesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PageRecyclerView prvResourceList;

  @NonNull
  public final FolderLevelView vFolderLevel;

  /**
   * Fields are public and final, so a binding stays tied to the one tree it was built from.
   */
  public ActivityBaiduNetdiskShareResourcesBinding(@NonNull ConstraintLayout rootView,
      @NonNull PageRecyclerView prvResourceList, @NonNull FolderLevelView vFolderLevel) {
    this.rootView = rootView;
    this.prvResourceList = prvResourceList;
    this.vFolderLevel = vFolderLevel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaiduNetdiskShareResourcesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment; the caller must add
    // getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaiduNetdiskShareResourcesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the code below rather than to the inflater, so bind always receives
    // the inflated root and never the parent.
    View root = inflater.inflate(R.layout.activity_baidu_netdisk_share_resources, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaiduNetdiskShareResourcesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported.
    int id;
    // If prvResourceList is missing, vFolderLevel is never looked up, and id still holds
    // R.id.prvResourceList when control reaches the throw.
    missingId: {
      id = R.id.prvResourceList;
      PageRecyclerView prvResourceList = ViewBindings.findChildViewById(rootView, id);
      if (prvResourceList == null) {
        break missingId;
      }

      id = R.id.vFolderLevel;
      FolderLevelView vFolderLevel = ViewBindings.findChildViewById(rootView, id);
      if (vFolderLevel == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout for this cast to succeed.
      return new ActivityBaiduNetdiskShareResourcesBinding((ConstraintLayout) rootView,
          prvResourceList, vFolderLevel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned as null, so callers of bind or inflate either get
    // a complete binding or none at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a layout whose root must be a ConstraintLayout to two typed children: a FrameLayout
 * container and a FolderLevelView. The inflate overloads inflate the layout and pass its root to
 * bind. bind finds both children and returns the binding, or throws naming the first ID it could
 * not find.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.kankan.ui.view.FolderLevelView;

public final class ViewAliyunNetdiskFileListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout lyListContainer;

  @NonNull
  public final FolderLevelView vFolderLevel;

  public ViewAliyunNetdiskFileListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout lyListContainer, @NonNull FolderLevelView vFolderLevel) {
    this.rootView = rootView;
    this.lyListContainer = lyListContainer;
    this.vFolderLevel = vFolderLevel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAliyunNetdiskFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAliyunNetdiskFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout params come from parent. addView then
    // attaches the view, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_aliyun_netdisk_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAliyunNetdiskFileListBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and falls through to the throw, with id still set to the view that
    // was not found; lyListContainer is checked before vFolderLevel.
    missingId: {
      id = R.id.lyListContainer;
      FrameLayout lyListContainer = ViewBindings.findChildViewById(rootView, id);
      if (lyListContainer == null) {
        break missingId;
      }

      id = R.id.vFolderLevel;
      FolderLevelView vFolderLevel = ViewBindings.findChildViewById(rootView, id);
      if (vFolderLevel == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a ConstraintLayout, even when both
      // children were found.
      return new ViewAliyunNetdiskFileListBinding((ConstraintLayout) rootView, lyListContainer,
          vFolderLevel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

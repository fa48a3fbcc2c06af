/*
 * Binds a file-list layout whose root must be a ConstraintLayout to three typed children: a
 * FrameLayout container, vBuyView and a FolderLevelView. The inflate overloads inflate the layout
 * and pass the root to bind. bind finds all three children, or throws naming the first missing ID.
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
import com.jallarix.kankan.ui.view.BaiduNetdiskBuyView;
import com.jallarix.kankan.ui.view.FolderLevelView;

public final class ViewBaiduNetdiskFileListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout lyListContainer;

  @NonNull
  public final BaiduNetdiskBuyView vBuyView;

  @NonNull
  public final FolderLevelView vFolderLevel;

  public ViewBaiduNetdiskFileListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout lyListContainer, @NonNull BaiduNetdiskBuyView vBuyView,
      @NonNull FolderLevelView vFolderLevel) {
    this.rootView = rootView;
    this.lyListContainer = lyListContainer;
    this.vBuyView = vBuyView;
    this.vFolderLevel = vFolderLevel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaiduNetdiskFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBaiduNetdiskFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root takes layout params from parent. The
    // manual addView then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_baidu_netdisk_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaiduNetdiskFileListBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for the error: with both vBuyView and vFolderLevel missing, the break
    // leaves id at vBuyView, which is what the exception names.
    missingId: {
      id = R.id.lyListContainer;
      FrameLayout lyListContainer = ViewBindings.findChildViewById(rootView, id);
      if (lyListContainer == null) {
        break missingId;
      }

      id = R.id.vBuyView;
      BaiduNetdiskBuyView vBuyView = ViewBindings.findChildViewById(rootView, id);
      if (vBuyView == null) {
        break missingId;
      }

      id = R.id.vFolderLevel;
      FolderLevelView vFolderLevel = ViewBindings.findChildViewById(rootView, id);
      if (vFolderLevel == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast still throws a ClassCastException
      // if the root is not a ConstraintLayout.
      return new ViewBaiduNetdiskFileListBinding((ConstraintLayout) rootView, lyListContainer,
          vBuyView, vFolderLevel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps one file list item layout: a ConstraintLayout root with two ImageViews and two TextViews.
 * inflate turns the layout resource into a view tree, adds it to a parent only when asked, and
 * passes the tree to bind. bind resolves ivDownload, ivIcon, tvLine1 and tvLine2 in sequence and
 * builds the binding only when all four are found.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ItemviewNetdiskFileListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvLine1;

  @NonNull
  public final TextView tvLine2;

  public ItemviewNetdiskFileListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDownload, @NonNull ImageView ivIcon, @NonNull TextView tvLine1,
      @NonNull TextView tvLine2) {
    this.rootView = rootView;
    this.ivDownload = ivDownload;
    this.ivIcon = ivIcon;
    this.tvLine1 = tvLine1;
    this.tvLine2 = tvLine2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewNetdiskFileListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The view comes back unattached and without
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewNetdiskFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot fixed at false, the call returns the layout root itself, which bind needs.
    // When parent is non-null, it shapes that root's layout params.
    View root = inflater.inflate(R.layout.itemview_netdisk_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewNetdiskFileListBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.ivDownload;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvLine1;
      TextView tvLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine1 == null) {
        break missingId;
      }

      id = R.id.tvLine2;
      TextView tvLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine2 == null) {
        break missingId;
      }

      // Both ImageViews share a type, so the constructor relies on argument order alone to keep
      // ivDownload and ivIcon apart. The root cast requires a ConstraintLayout.
      return new ItemviewNetdiskFileListBinding((ConstraintLayout) rootView, ivDownload, ivIcon,
          tvLine1, tvLine2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if ivDownload is absent, the block exits after the first lookup with id equal to
    // R.id.ivDownload. The remaining three ids are not searched, and only that name is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

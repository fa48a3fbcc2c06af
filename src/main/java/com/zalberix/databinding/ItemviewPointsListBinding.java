/*
 * Binds a small points list item with a LinearLayout root and two TextViews, tvLine1 and tvLine2.
 * inflate builds the tree, optionally adds it to a parent, and then calls bind. bind requires both
 * children and reports the first missing one by resource name.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ItemviewPointsListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvLine1;

  @NonNull
  public final TextView tvLine2;

  public ItemviewPointsListBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLine1,
      @NonNull TextView tvLine2) {
    this.rootView = rootView;
    this.tvLine1 = tvLine1;
    this.tvLine2 = tvLine2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewPointsListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent-derived layout params, so a container must supply them when it
    // adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewPointsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. Attaching is the explicit addView below, which requires a
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.itemview_points_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewPointsListBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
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

      // The cast requires the layout root to be a LinearLayout, and the two TextViews are passed
      // in the constructor's order.
      return new ItemviewPointsListBinding((LinearLayout) rootView, tvLine1, tvLine2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if tvLine1 exists but tvLine2 does not, id is R.id.tvLine2 at exit and the message
    // gives its package:type/entry name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

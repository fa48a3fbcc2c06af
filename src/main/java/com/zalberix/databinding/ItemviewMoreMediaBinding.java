/*
 * Binds a media item layout made of a ConstraintLayout root, one ImageFilterView and five
 * TextViews, every one of them required. Callers obtain a binding through inflate, which inflates
 * the resource, optionally adds it to a parent and then calls bind, or by calling bind directly on
 * an existing tree. bind walks the six ids in a fixed order and throws at the first gap. Only a
 * fully resolved tree reaches the constructor.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ItemviewMoreMediaBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageFilterView ivCover;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView tvRoles;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYear;

  public ItemviewMoreMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageFilterView ivCover, @NonNull TextView tvDes, @NonNull TextView tvRate,
      @NonNull TextView tvRoles, @NonNull TextView tvTitle, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvDes = tvDes;
    this.tvRate = tvRate;
    this.tvRoles = tvRoles;
    this.tvTitle = tvTitle;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewMoreMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach. The root's own layout_ attributes are
    // ignored because there is no parent to interpret them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewMoreMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here, since attachToRoot is false. Any attaching is
    // the separate addView step below, so a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.itemview_more_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewMoreMediaBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.ivCover;
      // The view found at this id is cast to the variable's type at this line. A view of another
      // class under R.id.ivCover throws ClassCastException here instead of taking the missing-id
      // path.
      ImageFilterView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvDes;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvRate;
      TextView tvRate = ViewBindings.findChildViewById(rootView, id);
      if (tvRate == null) {
        break missingId;
      }

      id = R.id.tvRoles;
      TextView tvRoles = ViewBindings.findChildViewById(rootView, id);
      if (tvRoles == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvYear;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several parameters are
      // TextViews, so a swap would still compile and would bind the wrong widgets.
      return new ItemviewMoreMediaBinding((ConstraintLayout) rootView, ivCover, tvDes, tvRate,
          tvRoles, tvTitle, tvYear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if tvDes, tvRate and tvRoles resolve but tvTitle is missing, the fifth assignment
    // left id at R.id.tvTitle. tvYear is never searched, and the message names only tvTitle.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a points product item whose root is a CardView holding two TextViews, tvPoints and
 * tvPrice. inflate inflates the layout resource, adds the result to a parent only when asked, and
 * passes it to bind. bind requires both children and fails on the first one it cannot find.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ItemviewPointsProductBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvPrice;

  public ItemviewPointsProductBinding(@NonNull CardView rootView, @NonNull TextView tvPoints,
      @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.tvPoints = tvPoints;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewPointsProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view whose root has no layout params resolved from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewPointsProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the CardView root itself. A non-null parent only
    // decides the layout params that root receives.
    View root = inflater.inflate(R.layout.itemview_points_product, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewPointsProductBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The root must be a CardView or this cast throws ClassCastException. Argument order matters
      // because both children are TextViews.
      return new ItemviewPointsProductBinding((CardView) rootView, tvPoints, tvPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with tvPoints missing, the block exits after one lookup holding R.id.tvPoints.
    // tvPrice is never checked, and the message names tvPoints.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

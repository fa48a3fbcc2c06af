/*
 * Binds a ConstraintLayout row with two text lines from the itemview_video_transcode_manager
 * layout. inflate creates the tree and delegates to bind, which looks up tvLine1 then tvLine2 by
 * id. If either is absent it throws; otherwise it returns a holder of final references to the root
 * and both texts.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ItemviewVideoTranscodeManagerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvLine1;

  @NonNull
  public final TextView tvLine2;

  public ItemviewVideoTranscodeManagerBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull TextView tvLine1, @NonNull TextView tvLine2) {
    this.rootLayout = rootLayout;
    this.tvLine1 = tvLine1;
    this.tvLine2 = tvLine2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemviewVideoTranscodeManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewVideoTranscodeManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent if one is given, yet the view is added only by the explicit
    // addView below.
    View root = inflater.inflate(R.layout.itemview_video_transcode_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewVideoTranscodeManagerBinding bind(@NonNull View rootView) {
    // Tracks the id of the view being looked up so a missing one can be reported.
    int id;
    missingId: {
      // On a miss, id still holds the id just searched, so when both are absent the error names
      // tvLine1, since it is checked first.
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

      // The root is cast, not looked up: a root that is not a ConstraintLayout throws
      // ClassCastException, and only after both lookups succeed.
      return new ItemviewVideoTranscodeManagerBinding((ConstraintLayout) rootView, tvLine1, tvLine2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

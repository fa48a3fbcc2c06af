/*
 * Binds the item_video_segment layout: a LinearLayout root with a TextView and an indicator typed
 * only as View. bind looks up the TextView and then the indicator, throwing a NullPointerException
 * with the resource name of the first one not found. Both inflate overloads end in that bind.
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

public final class ItemVideoSegmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvSegmentNumber;

  /**
   * Typed as plain View, so any view class under this ID binds without a cast failure, and callers
   * get only View methods.
   */
  @NonNull
  public final View viewIndicator;

  public ItemVideoSegmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSegmentNumber, @NonNull View viewIndicator) {
    this.rootView = rootView;
    this.tvSegmentNumber = tvSegmentNumber;
    this.viewIndicator = viewIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView below is the only step that attaches it, and it needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_video_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoSegmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvSegmentNumber;
      TextView tvSegmentNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSegmentNumber == null) {
        break missingId;
      }

      id = R.id.viewIndicator;
      // Because the target type is View, this lookup can fail only by returning null.
      View viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ItemVideoSegmentBinding((LinearLayout) rootView, tvSegmentNumber, viewIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

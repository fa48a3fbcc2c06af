/*
 * Binds the dialog_ab_repeat_seek_select layout: a ConstraintLayout root holding a RangeSeekBar
 * and a TextView. inflate builds the tree and passes its root to bind, which looks up both
 * children and throws with the name of the first one missing.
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

import com.jaygoo.widget.RangeSeekBar;
import com.zalberix.R;

public final class DialogAbRepeatSeekSelectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RangeSeekBar rsbTime;

  @NonNull
  public final TextView tvTimeRange;

  public DialogAbRepeatSeekSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangeSeekBar rsbTime, @NonNull TextView tvTimeRange) {
    this.rootView = rootView;
    this.rsbTime = rsbTime;
    this.tvTimeRange = tvTimeRange;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAbRepeatSeekSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAbRepeatSeekSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root even when a parent is given;
    // attaching is done separately below, so bind always receives that root.
    View root = inflater.inflate(R.layout.dialog_ab_repeat_seek_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAbRepeatSeekSelectBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so the first missing view can be reported by name.
    int id;
    // The two lookups run in order, so if both children are missing the message names rsbTime, not
    // tvTimeRange. The throw after the block runs only when a break fires.
    missingId: {
      id = R.id.rsbTime;
      RangeSeekBar rsbTime = ViewBindings.findChildViewById(rootView, id);
      if (rsbTime == null) {
        break missingId;
      }

      id = R.id.tvTimeRange;
      TextView tvTimeRange = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRange == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a layout whose root is another type fails here.
      return new DialogAbRepeatSeekSelectBinding((ConstraintLayout) rootView, rsbTime, tvTimeRange);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

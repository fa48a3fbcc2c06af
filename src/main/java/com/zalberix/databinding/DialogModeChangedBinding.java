/*
 * Binds the dialog_mode_changed layout: a ConstraintLayout root with a LinearLayout and a TextView
 * that callers reach as fields. The views pass from inflate into bind, which finds each child by
 * id in a fixed order, and then into the constructor, which only stores them.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class DialogModeChangedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout lySelects;

  @NonNull
  public final TextView tvTitle;

  public DialogModeChangedBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout lySelects, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.lySelects = lySelects;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use the root
   * without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModeChangedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModeChangedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; any parent only supplies layout
    // params until the addView below.
    View root = inflater.inflate(R.layout.dialog_mode_changed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModeChangedBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so the first missing view can be reported by name.
    int id;
    // lySelects is looked up before tvTitle, so a layout missing both reports lySelects. Reaching
    // the end of the block means both were found, and the method returns from inside it.
    missingId: {
      id = R.id.lySelects;
      LinearLayout lySelects = ViewBindings.findChildViewById(rootView, id);
      if (lySelects == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogModeChangedBinding((ConstraintLayout) rootView, lySelects, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the itemview_ab_repeat_select layout, which nests another bound layout. bind finds an
 * ImageView and the nested root by ID. It then passes the nested root to
 * ItemviewPlayerSubtitleListBinding.bind and keeps that binding rather than the raw view. Callers
 * reach the inner views through lySubtitleItem. A missing ID here ends in a NullPointerException
 * naming it.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ItemviewAbRepeatSelectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivChecked;

  /**
   * Holds a binding, not a View; the nested views and their root are reached through it.
   */
  @NonNull
  public final ItemviewPlayerSubtitleListBinding lySubtitleItem;

  public ItemviewAbRepeatSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivChecked, @NonNull ItemviewPlayerSubtitleListBinding lySubtitleItem) {
    this.rootView = rootView;
    this.ivChecked = ivChecked;
    this.lySubtitleItem = lySubtitleItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewAbRepeatSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewAbRepeatSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.itemview_ab_repeat_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewAbRepeatSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ImageView is checked first, so if both IDs are missing, the message names ivChecked.
      id = R.id.ivChecked;
      ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      id = R.id.lySubtitleItem;
      // Fetched as a plain View because the nested bind takes a View; only the null check happens
      // at this level.
      View lySubtitleItem = ViewBindings.findChildViewById(rootView, id);
      if (lySubtitleItem == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates from here, after this method's own lookups
      // have succeeded.
      ItemviewPlayerSubtitleListBinding binding2 = ItemviewPlayerSubtitleListBinding.bind(lySubtitleItem);

      // The outer root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ItemviewAbRepeatSelectBinding((ConstraintLayout) rootView, ivChecked, binding2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

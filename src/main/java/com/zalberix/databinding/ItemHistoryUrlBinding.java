/*
 * Wraps the item_history_url layout, whose root is itself the only bound view. bind needs no ID
 * lookup: it casts the root to TextView and stores that same object as both rootView and tvUrl.
 * Text set through either field lands on one view.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalberix.R;

public final class ItemHistoryUrlBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView tvUrl;

  public ItemHistoryUrlBinding(@NonNull TextView rootView, @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_history_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryUrlBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass both casts below and yield a binding whose fields
    // are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView tvUrl = (TextView) rootView;

    return new ItemHistoryUrlBinding((TextView) rootView, tvUrl);
  }
}

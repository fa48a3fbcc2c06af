/*
 * Wraps the share_grid_view layout, whose root is itself the RecyclerView, so bind does no child
 * lookup and only checks and casts the root.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalberix.R;

public final class ShareGridViewBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvShare;

  public ShareGridViewBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvShare) {
    this.rootView = rootView;
    this.rvShare = rvShare;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareGridViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareGridViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same inflate-without-attach pattern: the inflater returns the layout root, and addView runs
    // only when attachToParent is set.
    View root = inflater.inflate(R.layout.share_grid_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareGridViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rvShare and rootView end up as the same object. The cast throws ClassCastException if the
    // root is some other view type.
    RecyclerView rvShare = (RecyclerView) rootView;

    return new ShareGridViewBinding((RecyclerView) rootView, rvShare);
  }
}

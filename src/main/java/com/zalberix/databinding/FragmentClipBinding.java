/*
 * Holds typed references to the clip fragment layout: a FrameLayout root with a text button, a
 * PageRecyclerView list and a title. inflate inflates the layout unattached and then calls bind.
 * bind looks up each child by id and throws a NullPointerException naming the first one it cannot
 * find.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.common.ui.view.PageRecyclerView;

public final class FragmentClipBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView btnOpenExternalUrl;

  @NonNull
  public final PageRecyclerView rvList;

  @NonNull
  public final TextView tvTitle;

  public FragmentClipBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnOpenExternalUrl, @NonNull PageRecyclerView rvList,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnOpenExternalUrl = btnOpenExternalUrl;
    this.rvList = rvList;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClipBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which bind needs; attaching is then done by hand.
    View root = inflater.inflate(R.layout.fragment_clip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClipBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of the block leaves id pointing
    // at the missing view.
    missingId: {
      id = R.id.btnOpenExternalUrl;
      TextView btnOpenExternalUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenExternalUrl == null) {
        break missingId;
      }

      id = R.id.rvList;
      PageRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new FragmentClipBinding((FrameLayout) rootView, btnOpenExternalUrl, rvList, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full name in package:type/entry form, so the message ends with the
    // entry of the first missing view, such as id/rvList.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

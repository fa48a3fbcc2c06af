/*
 * Binds the item_video_auto_segment layout, a LinearLayout root with two TextViews. bind finds
 * both by ID, tvSegmentInfo first and tvSegmentTitle second, and builds the binding. The inflate
 * overloads reach the same bind after inflating. A missing child ends in a NullPointerException
 * whose message holds that child's resource name; a binding with a null field is never returned.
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

public final class ItemVideoAutoSegmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvSegmentInfo;

  @NonNull
  public final TextView tvSegmentTitle;

  public ItemVideoAutoSegmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSegmentInfo, @NonNull TextView tvSegmentTitle) {
    this.rootView = rootView;
    this.tvSegmentInfo = tvSegmentInfo;
    this.tvSegmentTitle = tvSegmentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoAutoSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoAutoSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and, if requested, added to parent only afterwards, so bind
    // always sees the same view.
    View root = inflater.inflate(R.layout.item_video_auto_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoAutoSegmentBinding bind(@NonNull View rootView) {
    int id;
    // If both children are missing, only tvSegmentInfo is reported, since the block is left at the
    // first null.
    missingId: {
      id = R.id.tvSegmentInfo;
      TextView tvSegmentInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSegmentInfo == null) {
        break missingId;
      }

      id = R.id.tvSegmentTitle;
      TextView tvSegmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSegmentTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; otherwise ClassCastException is thrown here.
      return new ItemVideoAutoSegmentBinding((LinearLayout) rootView, tvSegmentInfo,
          tvSegmentTitle);
    }
    // Resolves the id, for example R.id.tvSegmentTitle, to a readable package:id/name string
    // before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

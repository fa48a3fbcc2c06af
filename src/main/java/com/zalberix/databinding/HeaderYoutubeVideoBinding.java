/*
 * Holds direct references to the root and ten child views of the header_youtube_video layout, so
 * callers avoid repeated lookups. inflate builds the view tree from the layout resource,
 * optionally adds it to a parent, and hands the root to bind. bind can also wrap a tree that
 * already exists. bind looks up each required child by ID in a fixed order. It either passes all
 * of them to the constructor or throws with the resource name of the first missing ID.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.zalberix.R;

public final class HeaderYoutubeVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialDivider divider1;

  @NonNull
  public final MaterialDivider divider2;

  @NonNull
  public final MaterialDivider divider3;

  @NonNull
  public final ImageView ivSubArow;

  @NonNull
  public final LinearLayout llSubtitle;

  @NonNull
  public final TextView tvPublishTime;

  @NonNull
  public final TextView tvSubtitleLan;

  @NonNull
  public final TextView tvSubtitleTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVideoTitle;

  /**
   * No check runs here, so any caller other than bind must supply views that really belong to one
   * inflated tree.
   */
  public HeaderYoutubeVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialDivider divider1, @NonNull MaterialDivider divider2,
      @NonNull MaterialDivider divider3, @NonNull ImageView ivSubArow,
      @NonNull LinearLayout llSubtitle, @NonNull TextView tvPublishTime,
      @NonNull TextView tvSubtitleLan, @NonNull TextView tvSubtitleTitle,
      @NonNull TextView tvTitle, @NonNull TextView tvVideoTitle) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.ivSubArow = ivSubArow;
    this.llSubtitle = llSubtitle;
    this.tvPublishTime = tvPublishTime;
    this.tvSubtitleLan = tvSubtitleLan;
    this.tvSubtitleTitle = tvSubtitleTitle;
    this.tvTitle = tvTitle;
    this.tvVideoTitle = tvVideoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderYoutubeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater applies no parent layout params to the root, and the root
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderYoutubeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // without adding it. Adding happens below, so bind receives the same root either way.
    View root = inflater.inflate(R.layout.header_youtube_video, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderYoutubeVideoBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break the error message names the
    // view that was not found.
    int id;
    // Each lookup leaves this block at the first null, and all ten must succeed to reach the
    // constructor. Example: if divider1 and divider2 exist but divider3 does not, id is
    // R.id.divider3 when the block ends, and ivSubArow onward are never looked up.
    missingId: {
      id = R.id.divider1;
      MaterialDivider divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      MaterialDivider divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      MaterialDivider divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.ivSubArow;
      ImageView ivSubArow = ViewBindings.findChildViewById(rootView, id);
      if (ivSubArow == null) {
        break missingId;
      }

      id = R.id.llSubtitle;
      LinearLayout llSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (llSubtitle == null) {
        break missingId;
      }

      id = R.id.tvPublishTime;
      TextView tvPublishTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTime == null) {
        break missingId;
      }

      id = R.id.tvSubtitleLan;
      TextView tvSubtitleLan = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleLan == null) {
        break missingId;
      }

      id = R.id.tvSubtitleTitle;
      TextView tvSubtitleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVideoTitle;
      TextView tvVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new HeaderYoutubeVideoBinding((ConstraintLayout) rootView, divider1, divider2, divider3,
          ivSubArow, llSubtitle, tvPublishTime, tvSubtitleLan, tvSubtitleTitle, tvTitle,
          tvVideoTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

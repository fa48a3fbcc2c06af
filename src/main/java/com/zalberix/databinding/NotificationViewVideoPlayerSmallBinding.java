/*
 * Binds the notification_view_video_player_small layout, a LinearLayout root, to six typed fields:
 * two image views, three text views, and the root again as lyPlayerRoot. inflate builds the tree
 * and passes it to bind. bind searches for the five children by id in a fixed order, builds the
 * binding once all are found, and otherwise throws, naming the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class NotificationViewVideoPlayerSmallBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivPlay;

  /**
   * bind sets this to the root view itself, so in instances it builds this is the same
   * LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout lyPlayerRoot;

  @NonNull
  public final TextView tvSubtitle1;

  @NonNull
  public final TextView tvSubtitle2;

  @NonNull
  public final TextView tvTitle;

  public NotificationViewVideoPlayerSmallBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCover, @NonNull ImageView ivPlay,
      @NonNull LinearLayout lyPlayerRoot, @NonNull TextView tvSubtitle1,
      @NonNull TextView tvSubtitle2, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivPlay = ivPlay;
    this.lyPlayerRoot = lyPlayerRoot;
    this.tvSubtitle1 = tvSubtitle1;
    this.tvSubtitle2 = tvSubtitle2;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationViewVideoPlayerSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationViewVideoPlayerSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the addView below does, so the returned value is this layout's
    // root rather than the parent.
    View root = inflater.inflate(R.layout.notification_view_video_player_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationViewVideoPlayerSmallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      // Taken directly from the root without a search, so this view cannot be missing; this cast,
      // like the one in the return below, needs the root to be a LinearLayout or it throws a
      // ClassCastException.
      LinearLayout lyPlayerRoot = (LinearLayout) rootView;

      id = R.id.tvSubtitle1;
      TextView tvSubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle1 == null) {
        break missingId;
      }

      id = R.id.tvSubtitle2;
      TextView tvSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle2 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new NotificationViewVideoPlayerSmallBinding((LinearLayout) rootView, ivCover, ivPlay,
          lyPlayerRoot, tvSubtitle1, tvSubtitle2, tvTitle);
    }
    // Reached only by a break; id then holds the first id, in the order ivCover, ivPlay,
    // tvSubtitle1, tvSubtitle2, tvTitle, that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

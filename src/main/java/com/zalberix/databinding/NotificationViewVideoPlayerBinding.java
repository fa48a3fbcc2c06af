/*
 * Binds the notification_view_video_player layout, whose top element is a LinearLayout, to
 * thirteen typed fields for its buttons, texts and progress bar. The two inflate methods build the
 * view tree and pass it to bind. bind looks up each child by id, stops at the first absent one and
 * throws with its resource name, and otherwise constructs the binding. The field lyPlayerRoot is
 * not looked up but taken from the root, so in a binding built by bind it and rootView refer to
 * the same object.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class NotificationViewVideoPlayerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPre;

  @NonNull
  public final LinearLayout lyCtrl;

  /**
   * When created through bind this is the same LinearLayout as rootView, so changes made through
   * either field affect one view.
   */
  @NonNull
  public final LinearLayout lyPlayerRoot;

  @NonNull
  public final LinearLayout lyProgress;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvCurTime;

  @NonNull
  public final TextView tvSubtitle1;

  @NonNull
  public final TextView tvSubtitle2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalTime;

  public NotificationViewVideoPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCover, @NonNull ImageView ivNext, @NonNull ImageView ivPlay,
      @NonNull ImageView ivPre, @NonNull LinearLayout lyCtrl, @NonNull LinearLayout lyPlayerRoot,
      @NonNull LinearLayout lyProgress, @NonNull ProgressBar pbProgress,
      @NonNull TextView tvCurTime, @NonNull TextView tvSubtitle1, @NonNull TextView tvSubtitle2,
      @NonNull TextView tvTitle, @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivNext = ivNext;
    this.ivPlay = ivPlay;
    this.ivPre = ivPre;
    this.lyCtrl = lyCtrl;
    this.lyPlayerRoot = lyPlayerRoot;
    this.lyProgress = lyProgress;
    this.pbProgress = pbProgress;
    this.tvCurTime = tvCurTime;
    this.tvSubtitle1 = tvSubtitle1;
    this.tvSubtitle2 = tvSubtitle2;
    this.tvTitle = tvTitle;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationViewVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationViewVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the LinearLayout root itself, which
    // bind needs for its casts; the parent, if any, only supplies layout parameters.
    View root = inflater.inflate(R.layout.notification_view_video_player, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationViewVideoPlayerBinding bind(@NonNull View rootView) {
    // Set to each id before its lookup, so a break out of the block leaves the missing view's id
    // here; e.g. with pbProgress absent, every view up to lyProgress is found and the message
    // names pbProgress.
    int id;
    missingId: {
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivPre;
      ImageView ivPre = ViewBindings.findChildViewById(rootView, id);
      if (ivPre == null) {
        break missingId;
      }

      id = R.id.lyCtrl;
      LinearLayout lyCtrl = ViewBindings.findChildViewById(rootView, id);
      if (lyCtrl == null) {
        break missingId;
      }

      // The root itself is used here with no search, so this view can never be reported missing,
      // and id is not updated because no break can follow this step.
      LinearLayout lyPlayerRoot = (LinearLayout) rootView;

      id = R.id.lyProgress;
      LinearLayout lyProgress = ViewBindings.findChildViewById(rootView, id);
      if (lyProgress == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tvCurTime;
      TextView tvCurTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTime == null) {
        break missingId;
      }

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

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      return new NotificationViewVideoPlayerBinding((LinearLayout) rootView, ivCover, ivNext, ivPlay,
          ivPre, lyCtrl, lyPlayerRoot, lyProgress, pbProgress, tvCurTime, tvSubtitle1, tvSubtitle2,
          tvTitle, tvTotalTime);
    }
    // The message carries the full resource name in package:type/entry form, so the missing child
    // can be located in the layout by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

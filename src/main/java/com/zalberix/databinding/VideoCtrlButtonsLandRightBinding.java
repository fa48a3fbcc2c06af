/*
 * Wraps the video_ctrl_buttons_land_right layout: a ConstraintLayout root with eleven ImageViews,
 * a FrameLayout lySpeed and a TextView tvSpeed as final fields. Each inflate overload hands the
 * new root to bind. bind finds the thirteen children in a fixed order and throws as soon as one is
 * absent, so no partially filled binding can exist. The field set and lookup order match the
 * left-hand binding exactly; only the layout resource differs.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class VideoCtrlButtonsLandRightBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAbRepeat;

  @NonNull
  public final ImageView ivFullScreen;

  @NonNull
  public final ImageView ivIconAlignSwitch;

  @NonNull
  public final ImageView ivLineVisible;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivRecordVoice;

  @NonNull
  public final ImageView ivRotateBack;

  @NonNull
  public final ImageView ivRotateFwd;

  @NonNull
  public final ImageView ivShelter;

  @NonNull
  public final ImageView ivSingleLoop;

  @NonNull
  public final ImageView ivSkipSpace;

  @NonNull
  public final FrameLayout lySpeed;

  @NonNull
  public final TextView tvSpeed;

  /**
   * Fields are filled one to one from the parameters. bind supplies them by position in this
   * order, so any change to the parameter list must be mirrored in that call.
   */
  public VideoCtrlButtonsLandRightBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAbRepeat, @NonNull ImageView ivFullScreen,
      @NonNull ImageView ivIconAlignSwitch, @NonNull ImageView ivLineVisible,
      @NonNull ImageView ivPlay, @NonNull ImageView ivRecordVoice, @NonNull ImageView ivRotateBack,
      @NonNull ImageView ivRotateFwd, @NonNull ImageView ivShelter,
      @NonNull ImageView ivSingleLoop, @NonNull ImageView ivSkipSpace,
      @NonNull FrameLayout lySpeed, @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.ivAbRepeat = ivAbRepeat;
    this.ivFullScreen = ivFullScreen;
    this.ivIconAlignSwitch = ivIconAlignSwitch;
    this.ivLineVisible = ivLineVisible;
    this.ivPlay = ivPlay;
    this.ivRecordVoice = ivRecordVoice;
    this.ivRotateBack = ivRotateBack;
    this.ivRotateFwd = ivRotateFwd;
    this.ivShelter = ivShelter;
    this.ivSingleLoop = ivSingleLoop;
    this.ivSkipSpace = ivSkipSpace;
    this.lySpeed = lySpeed;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCtrlButtonsLandRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoCtrlButtonsLandRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the layout root. parent only shapes its layout params
    // until addView below attaches it on request, and that step needs parent to be non-null.
    View root = inflater.inflate(R.layout.video_ctrl_buttons_land_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoCtrlButtonsLandRightBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported
    int id;
    // Each step records the id it is about to look up, then breaks out of the block if nothing was
    // found, bypassing the return. For example, if ivShelter is the first absent view, eight
    // lookups succeed, id is R.id.ivShelter at the break, and the last four children are never
    // searched for.
    missingId: {
      id = R.id.ivAbRepeat;
      ImageView ivAbRepeat = ViewBindings.findChildViewById(rootView, id);
      if (ivAbRepeat == null) {
        break missingId;
      }

      id = R.id.ivFullScreen;
      ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreen == null) {
        break missingId;
      }

      id = R.id.ivIconAlignSwitch;
      ImageView ivIconAlignSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivIconAlignSwitch == null) {
        break missingId;
      }

      id = R.id.ivLineVisible;
      ImageView ivLineVisible = ViewBindings.findChildViewById(rootView, id);
      if (ivLineVisible == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivRecordVoice;
      ImageView ivRecordVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordVoice == null) {
        break missingId;
      }

      id = R.id.ivRotateBack;
      ImageView ivRotateBack = ViewBindings.findChildViewById(rootView, id);
      if (ivRotateBack == null) {
        break missingId;
      }

      id = R.id.ivRotateFwd;
      ImageView ivRotateFwd = ViewBindings.findChildViewById(rootView, id);
      if (ivRotateFwd == null) {
        break missingId;
      }

      id = R.id.ivShelter;
      ImageView ivShelter = ViewBindings.findChildViewById(rootView, id);
      if (ivShelter == null) {
        break missingId;
      }

      id = R.id.ivSingleLoop;
      ImageView ivSingleLoop = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleLoop == null) {
        break missingId;
      }

      id = R.id.ivSkipSpace;
      ImageView ivSkipSpace = ViewBindings.findChildViewById(rootView, id);
      if (ivSkipSpace == null) {
        break missingId;
      }

      id = R.id.lySpeed;
      // The generic lookup is cast to FrameLayout on assignment, so a child with this id but of a
      // different type throws ClassCastException here rather than taking the break path.
      FrameLayout lySpeed = ViewBindings.findChildViewById(rootView, id);
      if (lySpeed == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException for any other root type. The argument
      // order has to follow the constructor, because the eleven ImageView parameters would accept
      // each other's views without a compile error.
      return new VideoCtrlButtonsLandRightBinding((ConstraintLayout) rootView, ivAbRepeat,
          ivFullScreen, ivIconAlignSwitch, ivLineVisible, ivPlay, ivRecordVoice, ivRotateBack,
          ivRotateFwd, ivShelter, ivSingleLoop, ivSkipSpace, lySpeed, tvSpeed);
    }
    // The message shows a name such as "com.zalberix:id/tvSpeed" instead of the raw int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

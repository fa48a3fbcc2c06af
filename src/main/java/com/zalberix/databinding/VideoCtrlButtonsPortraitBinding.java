/*
 * Gives typed access to the views of the video_ctrl_buttons_portrait layout: a FrameLayout root
 * holding eleven ImageViews, a FrameLayout and a TextView, each found by ID. Both inflate methods
 * inflate that layout and end in bind, and callers that already have an inflated view can call
 * bind directly. bind resolves every required child, throws a NullPointerException naming the
 * first one absent, and otherwise passes them all to the constructor, which keeps them in public
 * final fields. Once built, the binding only holds these references and never changes the views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class VideoCtrlButtonsPortraitBinding implements ViewBinding {
  /**
   * The root of the inflated layout, the same view object bind received; getRoot returns it
   * unchanged.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivAbRepeat;

  @NonNull
  public final ImageView ivFullScreen;

  @NonNull
  public final ImageView ivLineVisible;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPlayerSet;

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
   * Stores each argument as given, with no checks; only bind guarantees that all of them are
   * non-null. Eleven parameters share the ImageView type, so arguments in the wrong order still
   * compile and quietly tie fields to the wrong views.
   */
  public VideoCtrlButtonsPortraitBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivAbRepeat, @NonNull ImageView ivFullScreen,
      @NonNull ImageView ivLineVisible, @NonNull ImageView ivPlay,
      @NonNull ImageView ivPlayerSet, @NonNull ImageView ivRecordVoice,
      @NonNull ImageView ivRotateBack, @NonNull ImageView ivRotateFwd,
      @NonNull ImageView ivShelter, @NonNull ImageView ivSingleLoop,
      @NonNull ImageView ivSkipSpace, @NonNull FrameLayout lySpeed, @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.ivAbRepeat = ivAbRepeat;
    this.ivFullScreen = ivFullScreen;
    this.ivLineVisible = ivLineVisible;
    this.ivPlay = ivPlay;
    this.ivPlayerSet = ivPlayerSet;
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
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no parent to build layout
   * params from, and the result is left unattached.
   */
  @NonNull
  public static VideoCtrlButtonsPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoCtrlButtonsPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the call returns the layout's own root, which bind needs; parent
    // only supplies layout params here, and attaching is done separately below.
    View root = inflater.inflate(R.layout.video_ctrl_buttons_portrait, parent, false);
    // A null parent with attachToParent true fails at addView with NullPointerException, so a
    // parent is required whenever attaching is asked for.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view inflated from this layout, not only one made by the inflate methods here; the
   * root must be a FrameLayout because it is cast when the binding is built.
   */
  @NonNull
  public static VideoCtrlButtonsPortraitBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // and its ID is reported.
    int id;
    // id is declared outside the labelled block so the ID set just before a failed lookup can
    // still be read after the break.
    missingId: {
      id = R.id.ivAbRepeat;
      // The generic result is cast to the variable's type, so a view found under the right ID but
      // of another class ends in ClassCastException rather than the missing-view message.
      ImageView ivAbRepeat = ViewBindings.findChildViewById(rootView, id);
      if (ivAbRepeat == null) {
        break missingId;
      }

      id = R.id.ivFullScreen;
      ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreen == null) {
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

      id = R.id.ivPlayerSet;
      ImageView ivPlayerSet = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerSet == null) {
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
      FrameLayout lySpeed = ViewBindings.findChildViewById(rootView, id);
      if (lySpeed == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; a root that is not a FrameLayout fails
      // with ClassCastException at this cast.
      return new VideoCtrlButtonsPortraitBinding((FrameLayout) rootView, ivAbRepeat, ivFullScreen,
          ivLineVisible, ivPlay, ivPlayerSet, ivRecordVoice, ivRotateBack, ivRotateFwd, ivShelter,
          ivSingleLoop, ivSkipSpace, lySpeed, tvSpeed);
    }
    // getResourceName gives package:type/entry, for example "com.zalberix:id/tvSpeed" when
    // tvSpeed is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in field order, so with both ivPlay and tvSpeed absent only ivPlay is named;
    // tvSpeed is reported only on a later bind, once ivPlay exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

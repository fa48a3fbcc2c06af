/*
 * Binds the gesture overlay from layout_gesture_cover: a RelativeLayout root holding four
 * LinearLayout groups along with their image and text views. inflate builds the tree and delegates
 * to bind, which looks up fourteen children by id in field order. bind wraps them, plus the root,
 * in a holder of final fields. The root is exposed twice, as rootLayout and as rlRoot, and both
 * are the same object. Any missing child stops binding with an exception naming its id.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class LayoutGestureCoverBinding implements ViewBinding {
  /**
   * Same object as rlRoot; both refer to the inflated root.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView ivBrightness;

  @NonNull
  public final ImageView ivForward;

  @NonNull
  public final ImageView ivRewind;

  @NonNull
  public final ImageView ivVolume;

  @NonNull
  public final LinearLayout lyBrightness;

  @NonNull
  public final LinearLayout lyFastForward;

  @NonNull
  public final LinearLayout lySpeed;

  @NonNull
  public final LinearLayout lyVolume;

  /**
   * Not a child: bind fills it by casting the root, so it is never looked up by id.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final TextView tvBrightness;

  @NonNull
  public final TextView tvFastForwardProgress;

  @NonNull
  public final TextView tvFastForwardStep;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvSpeedTip;

  @NonNull
  public final TextView tvVolume;

  /**
   * Stores the references as given, with no checks; bind is the path that tests each looked-up
   * view for null first.
   */
  public LayoutGestureCoverBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ImageView ivBrightness, @NonNull ImageView ivForward, @NonNull ImageView ivRewind,
      @NonNull ImageView ivVolume, @NonNull LinearLayout lyBrightness,
      @NonNull LinearLayout lyFastForward, @NonNull LinearLayout lySpeed,
      @NonNull LinearLayout lyVolume, @NonNull RelativeLayout rlRoot,
      @NonNull TextView tvBrightness, @NonNull TextView tvFastForwardProgress,
      @NonNull TextView tvFastForwardStep, @NonNull TextView tvSpeed, @NonNull TextView tvSpeedTip,
      @NonNull TextView tvVolume) {
    this.rootLayout = rootLayout;
    this.ivBrightness = ivBrightness;
    this.ivForward = ivForward;
    this.ivRewind = ivRewind;
    this.ivVolume = ivVolume;
    this.lyBrightness = lyBrightness;
    this.lyFastForward = lyFastForward;
    this.lySpeed = lySpeed;
    this.lyVolume = lyVolume;
    this.rlRoot = rlRoot;
    this.tvBrightness = tvBrightness;
    this.tvFastForwardProgress = tvFastForwardProgress;
    this.tvFastForwardStep = tvFastForwardStep;
    this.tvSpeed = tvSpeed;
    this.tvSpeedTip = tvSpeedTip;
    this.tvVolume = tvVolume;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LayoutGestureCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets default layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGestureCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here; attaching is done by the addView below, which requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_gesture_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGestureCoverBinding bind(@NonNull View rootView) {
    // Tracks the id of the view being looked up so a missing one can be reported.
    int id;
    // Lookups run in field order, and id is updated before each one. After a break it holds the
    // first absent id: if lySpeed and tvVolume are both missing, the message names lySpeed.
    missingId: {
      id = R.id.ivBrightness;
      ImageView ivBrightness = ViewBindings.findChildViewById(rootView, id);
      if (ivBrightness == null) {
        break missingId;
      }

      id = R.id.ivForward;
      ImageView ivForward = ViewBindings.findChildViewById(rootView, id);
      if (ivForward == null) {
        break missingId;
      }

      id = R.id.ivRewind;
      ImageView ivRewind = ViewBindings.findChildViewById(rootView, id);
      if (ivRewind == null) {
        break missingId;
      }

      id = R.id.ivVolume;
      ImageView ivVolume = ViewBindings.findChildViewById(rootView, id);
      if (ivVolume == null) {
        break missingId;
      }

      id = R.id.lyBrightness;
      LinearLayout lyBrightness = ViewBindings.findChildViewById(rootView, id);
      if (lyBrightness == null) {
        break missingId;
      }

      id = R.id.lyFastForward;
      LinearLayout lyFastForward = ViewBindings.findChildViewById(rootView, id);
      if (lyFastForward == null) {
        break missingId;
      }

      id = R.id.lySpeed;
      LinearLayout lySpeed = ViewBindings.findChildViewById(rootView, id);
      if (lySpeed == null) {
        break missingId;
      }

      id = R.id.lyVolume;
      LinearLayout lyVolume = ViewBindings.findChildViewById(rootView, id);
      if (lyVolume == null) {
        break missingId;
      }

      // The cast sits in the middle of the lookups, so a non-RelativeLayout root passes the first
      // eight searches and then throws ClassCastException. id is not changed here, so rlRoot can
      // never be the reported missing view.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.tvBrightness;
      TextView tvBrightness = ViewBindings.findChildViewById(rootView, id);
      if (tvBrightness == null) {
        break missingId;
      }

      id = R.id.tvFastForwardProgress;
      TextView tvFastForwardProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvFastForwardProgress == null) {
        break missingId;
      }

      id = R.id.tvFastForwardStep;
      TextView tvFastForwardStep = ViewBindings.findChildViewById(rootView, id);
      if (tvFastForwardStep == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tvSpeedTip;
      TextView tvSpeedTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedTip == null) {
        break missingId;
      }

      id = R.id.tvVolume;
      TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      // rootView is cast again for rootLayout, so the first and tenth constructor arguments are
      // the same view.
      return new LayoutGestureCoverBinding((RelativeLayout) rootView, ivBrightness, ivForward,
          ivRewind, ivVolume, lyBrightness, lyFastForward, lySpeed, lyVolume, rlRoot, tvBrightness,
          tvFastForwardProgress, tvFastForwardStep, tvSpeed, tvSpeedTip, tvVolume);
    }
    // Reached only via a break; id is the resource id of the first view not found, turned into its
    // full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

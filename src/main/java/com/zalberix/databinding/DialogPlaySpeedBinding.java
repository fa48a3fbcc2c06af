/*
 * Binds the dialog_play_speed layout, exposing two TextViews named as buttons, two ImageViews, a
 * SeekBar and two more TextViews under a ConstraintLayout root. inflate creates the tree and calls
 * bind, which resolves all seven children by id in declaration order and builds the object only
 * when every one is present. Nothing here reads or changes view state beyond finding the views.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class DialogPlaySpeedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as TextView even though it is named as a button; the field type must match what the
   * lookup in bind assigns.
   */
  @NonNull
  public final TextView btnFast;

  @NonNull
  public final TextView btnSlow;

  @NonNull
  public final ImageView ivFast;

  @NonNull
  public final ImageView ivSlow;

  @NonNull
  public final SeekBar sbSpeed;

  @NonNull
  public final TextView tvLongPressTip;

  @NonNull
  public final TextView tvSpeed;

  public DialogPlaySpeedBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnFast,
      @NonNull TextView btnSlow, @NonNull ImageView ivFast, @NonNull ImageView ivSlow,
      @NonNull SeekBar sbSpeed, @NonNull TextView tvLongPressTip, @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.btnFast = btnFast;
    this.btnSlow = btnSlow;
    this.ivFast = ivFast;
    this.ivSlow = ivSlow;
    this.sbSpeed = sbSpeed;
    this.tvLongPressTip = tvLongPressTip;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlaySpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlaySpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root rather than the parent; attaching, when
    // requested, happens through addView below.
    View root = inflater.inflate(R.layout.dialog_play_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaySpeedBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so the first missing view can be reported by name.
    int id;
    // The seven lookups run in the order btnFast, btnSlow, ivFast, ivSlow, sbSpeed,
    // tvLongPressTip, tvSpeed. A break at any step skips the rest, so if sbSpeed and tvSpeed are
    // both absent, only sbSpeed is reported.
    missingId: {
      id = R.id.btnFast;
      TextView btnFast = ViewBindings.findChildViewById(rootView, id);
      if (btnFast == null) {
        break missingId;
      }

      id = R.id.btnSlow;
      TextView btnSlow = ViewBindings.findChildViewById(rootView, id);
      if (btnSlow == null) {
        break missingId;
      }

      id = R.id.ivFast;
      ImageView ivFast = ViewBindings.findChildViewById(rootView, id);
      if (ivFast == null) {
        break missingId;
      }

      id = R.id.ivSlow;
      ImageView ivSlow = ViewBindings.findChildViewById(rootView, id);
      if (ivSlow == null) {
        break missingId;
      }

      id = R.id.sbSpeed;
      // findChildViewById returns the requested type through a generic cast, so a view with this
      // id that is not a SeekBar fails with ClassCastException at this assignment.
      SeekBar sbSpeed = ViewBindings.findChildViewById(rootView, id);
      if (sbSpeed == null) {
        break missingId;
      }

      id = R.id.tvLongPressTip;
      TextView tvLongPressTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLongPressTip == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, and each argument must sit in the constructor's
      // parameter position; swapping two TextViews still compiles but fills the wrong fields.
      return new DialogPlaySpeedBinding((ConstraintLayout) rootView, btnFast, btnSlow, ivFast,
          ivSlow, sbSpeed, tvLongPressTip, tvSpeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the view_record_voice layout to typed fields for its progress rings, record and playback
 * icons, navigation icons and text labels. The layout's views are inflated directly into a parent
 * that the caller must supply. inflate adds those views to the parent and then binds against the
 * parent, so rootView is the parent container rather than a view created by the layout. bind
 * checks each required child in a fixed order and throws a NullPointerException naming the first
 * id it cannot find; otherwise it builds the binding with every field set.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import com.zalberix.R;
import com.jallarix.kankan.ui.view.CircleView;

public final class ViewRecordVoiceBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind. After inflate this is the caller's parent, which may
   * hold other children too.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ConstraintLayout clRecordContainer;

  @NonNull
  public final CircleProgressView cpvPlayRecordProgress;

  @NonNull
  public final CircleProgressView cpvPlaySrcProgress;

  @NonNull
  public final CircleProgressView cpvRecordProgress;

  @NonNull
  public final CircleView cvRecordCircleAnim;

  @NonNull
  public final FrameLayout flCloseRecordVoice;

  @NonNull
  public final ImageView ivCloseRecordVoice;

  @NonNull
  public final ImageView ivCloseRecordVoice1;

  @NonNull
  public final ImageView ivNextSub;

  @NonNull
  public final ImageView ivPlayRecord;

  @NonNull
  public final ImageView ivPlaySrc;

  @NonNull
  public final ImageView ivPreSub;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final TextView tvSpeechScore;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores references only. No checks happen here, because bind validates every view before
   * calling this constructor.
   */
  public ViewRecordVoiceBinding(@NonNull View rootView, @NonNull ConstraintLayout clRecordContainer,
      @NonNull CircleProgressView cpvPlayRecordProgress,
      @NonNull CircleProgressView cpvPlaySrcProgress,
      @NonNull CircleProgressView cpvRecordProgress, @NonNull CircleView cvRecordCircleAnim,
      @NonNull FrameLayout flCloseRecordVoice, @NonNull ImageView ivCloseRecordVoice,
      @NonNull ImageView ivCloseRecordVoice1, @NonNull ImageView ivNextSub,
      @NonNull ImageView ivPlayRecord, @NonNull ImageView ivPlaySrc, @NonNull ImageView ivPreSub,
      @NonNull ImageView ivRecord, @NonNull TextView tvSpeechScore, @NonNull TextView tvSpeed,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clRecordContainer = clRecordContainer;
    this.cpvPlayRecordProgress = cpvPlayRecordProgress;
    this.cpvPlaySrcProgress = cpvPlaySrcProgress;
    this.cpvRecordProgress = cpvRecordProgress;
    this.cvRecordCircleAnim = cvRecordCircleAnim;
    this.flCloseRecordVoice = flCloseRecordVoice;
    this.ivCloseRecordVoice = ivCloseRecordVoice;
    this.ivCloseRecordVoice1 = ivCloseRecordVoice1;
    this.ivNextSub = ivNextSub;
    this.ivPlayRecord = ivPlayRecord;
    this.ivPlaySrc = ivPlaySrc;
    this.ivPreSub = ivPreSub;
    this.ivRecord = ivRecord;
    this.tvSpeechScore = tvSpeechScore;
    this.tvSpeed = tvSpeed;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Requires a parent, because the layout's views are added straight into it and the parent
   * becomes the binding root.
   */
  @NonNull
  public static ViewRecordVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not stop a null at run time, so this check fails fast, with a
    // message naming the argument, before inflation begins.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so there is no attach flag
    // to choose.
    inflater.inflate(R.layout.view_record_voice, parent);
    // Binds against the parent rather than the inflate return value, so the lookups search
    // everything under the parent.
    return bind(parent);
  }

  /**
   * The root is never cast, so any view type can be passed; only the types of the children matter,
   * and a child of the wrong type throws ClassCastException at its assignment.
   */
  @NonNull
  public static ViewRecordVoiceBinding bind(@NonNull View rootView) {
    int id;
    // On the first failed lookup the block is left with id naming that view. For example, a
    // missing tvSpeed leaves id at R.id.tvSpeed, and tvTitle is never searched.
    missingId: {
      id = R.id.clRecordContainer;
      ConstraintLayout clRecordContainer = ViewBindings.findChildViewById(rootView, id);
      if (clRecordContainer == null) {
        break missingId;
      }

      id = R.id.cpvPlayRecordProgress;
      CircleProgressView cpvPlayRecordProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpvPlayRecordProgress == null) {
        break missingId;
      }

      id = R.id.cpvPlaySrcProgress;
      CircleProgressView cpvPlaySrcProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpvPlaySrcProgress == null) {
        break missingId;
      }

      id = R.id.cpvRecordProgress;
      CircleProgressView cpvRecordProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpvRecordProgress == null) {
        break missingId;
      }

      id = R.id.cvRecordCircleAnim;
      CircleView cvRecordCircleAnim = ViewBindings.findChildViewById(rootView, id);
      if (cvRecordCircleAnim == null) {
        break missingId;
      }

      id = R.id.flCloseRecordVoice;
      FrameLayout flCloseRecordVoice = ViewBindings.findChildViewById(rootView, id);
      if (flCloseRecordVoice == null) {
        break missingId;
      }

      id = R.id.ivCloseRecordVoice;
      ImageView ivCloseRecordVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseRecordVoice == null) {
        break missingId;
      }

      id = R.id.ivCloseRecordVoice1;
      ImageView ivCloseRecordVoice1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseRecordVoice1 == null) {
        break missingId;
      }

      id = R.id.ivNextSub;
      ImageView ivNextSub = ViewBindings.findChildViewById(rootView, id);
      if (ivNextSub == null) {
        break missingId;
      }

      id = R.id.ivPlayRecord;
      ImageView ivPlayRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayRecord == null) {
        break missingId;
      }

      id = R.id.ivPlaySrc;
      ImageView ivPlaySrc = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaySrc == null) {
        break missingId;
      }

      id = R.id.ivPreSub;
      ImageView ivPreSub = ViewBindings.findChildViewById(rootView, id);
      if (ivPreSub == null) {
        break missingId;
      }

      id = R.id.ivRecord;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.tvSpeechScore;
      TextView tvSpeechScore = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeechScore == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed, so every field of the result is non-null.
      return new ViewRecordVoiceBinding(rootView, clRecordContainer, cpvPlayRecordProgress,
          cpvPlaySrcProgress, cpvRecordProgress, cvRecordCircleAnim, flCloseRecordVoice,
          ivCloseRecordVoice, ivCloseRecordVoice1, ivNextSub, ivPlayRecord, ivPlaySrc, ivPreSub,
          ivRecord, tvSpeechScore, tvSpeed, tvTitle);
    }
    // Converts the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Collects the fourteen SuperTextView rows of the activity_player_set layout, under a ScrollView
 * root, into one object with a field for each. inflate produces the tree and routes it through
 * bind, which requires every row to be present. bind looks the rows up one by one and stops at the
 * first absent id, throwing with that id's resource name. Otherwise it passes all of them, in the
 * same order, to the constructor. No field is reassigned after construction, so the binding stays
 * tied to the tree it was built from.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.zalberix.R;

/**
 * Only bind checks the views; a binding built through the constructor directly gets no lookup or
 * null check.
 */
public final class ActivityPlayerSetBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final SuperTextView stvAmplifyAudioSound;

  @NonNull
  public final SuperTextView stvEpisodeLoopMode;

  @NonNull
  public final SuperTextView stvFullscreenAutoHideToolbar;

  @NonNull
  public final SuperTextView stvLineVisibleSet;

  @NonNull
  public final SuperTextView stvModeSwitchShowDialog;

  @NonNull
  public final SuperTextView stvPlayerBackgroundAutoPause;

  @NonNull
  public final SuperTextView stvShowSubtitleIndex;

  @NonNull
  public final SuperTextView stvSingleLoopRepeatNum;

  @NonNull
  public final SuperTextView stvSoundKeyDoubleClickNextSub;

  @NonNull
  public final SuperTextView stvSubListVisible;

  @NonNull
  public final SuperTextView stvSubtitlePosition;

  @NonNull
  public final SuperTextView stvTabPause;

  @NonNull
  public final SuperTextView stvTextSizeSet;

  @NonNull
  public final SuperTextView stvWordAutoPlay;

  /**
   * Fourteen parameters share one type, so the compiler cannot catch two swapped arguments; bind
   * passes them in declaration order, and a new row has to keep its position the same in the
   * fields, here and in bind.
   */
  public ActivityPlayerSetBinding(@NonNull ScrollView rootView,
      @NonNull SuperTextView stvAmplifyAudioSound, @NonNull SuperTextView stvEpisodeLoopMode,
      @NonNull SuperTextView stvFullscreenAutoHideToolbar,
      @NonNull SuperTextView stvLineVisibleSet, @NonNull SuperTextView stvModeSwitchShowDialog,
      @NonNull SuperTextView stvPlayerBackgroundAutoPause,
      @NonNull SuperTextView stvShowSubtitleIndex, @NonNull SuperTextView stvSingleLoopRepeatNum,
      @NonNull SuperTextView stvSoundKeyDoubleClickNextSub, @NonNull SuperTextView stvSubListVisible,
      @NonNull SuperTextView stvSubtitlePosition, @NonNull SuperTextView stvTabPause,
      @NonNull SuperTextView stvTextSizeSet, @NonNull SuperTextView stvWordAutoPlay) {
    this.rootView = rootView;
    this.stvAmplifyAudioSound = stvAmplifyAudioSound;
    this.stvEpisodeLoopMode = stvEpisodeLoopMode;
    this.stvFullscreenAutoHideToolbar = stvFullscreenAutoHideToolbar;
    this.stvLineVisibleSet = stvLineVisibleSet;
    this.stvModeSwitchShowDialog = stvModeSwitchShowDialog;
    this.stvPlayerBackgroundAutoPause = stvPlayerBackgroundAutoPause;
    this.stvShowSubtitleIndex = stvShowSubtitleIndex;
    this.stvSingleLoopRepeatNum = stvSingleLoopRepeatNum;
    this.stvSoundKeyDoubleClickNextSub = stvSoundKeyDoubleClickNextSub;
    this.stvSubListVisible = stvSubListVisible;
    this.stvSubtitlePosition = stvSubtitlePosition;
    this.stvTabPause = stvTabPause;
    this.stvTextSizeSet = stvTextSizeSet;
    this.stvWordAutoPlay = stvWordAutoPlay;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView itself, the same reference stored in the field, typed narrower than
    // the interface requires.
    return rootView;
  }

  @NonNull
  public static ActivityPlayerSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; a true attachToParent leads to one explicit addView, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_player_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The tree must contain all fourteen ids, or bind throws before any binding exists.
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerSetBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup; after a break, it is the value the trailing code
    // reports.
    int id;
    missingId: {
      // First of fourteen checks, each of the same form: assign id, search the children of
      // rootView, break on null.
      id = R.id.stvAmplifyAudioSound;
      // findChildViewById does not match rootView itself, only views below it, and returns null
      // for an absent id.
      SuperTextView stvAmplifyAudioSound = ViewBindings.findChildViewById(rootView, id);
      if (stvAmplifyAudioSound == null) {
        break missingId;
      }

      id = R.id.stvEpisodeLoopMode;
      SuperTextView stvEpisodeLoopMode = ViewBindings.findChildViewById(rootView, id);
      if (stvEpisodeLoopMode == null) {
        break missingId;
      }

      id = R.id.stvFullscreenAutoHideToolbar;
      SuperTextView stvFullscreenAutoHideToolbar = ViewBindings.findChildViewById(rootView, id);
      if (stvFullscreenAutoHideToolbar == null) {
        break missingId;
      }

      id = R.id.stvLineVisibleSet;
      SuperTextView stvLineVisibleSet = ViewBindings.findChildViewById(rootView, id);
      if (stvLineVisibleSet == null) {
        break missingId;
      }

      id = R.id.stvModeSwitchShowDialog;
      SuperTextView stvModeSwitchShowDialog = ViewBindings.findChildViewById(rootView, id);
      if (stvModeSwitchShowDialog == null) {
        break missingId;
      }

      id = R.id.stvPlayerBackgroundAutoPause;
      SuperTextView stvPlayerBackgroundAutoPause = ViewBindings.findChildViewById(rootView, id);
      if (stvPlayerBackgroundAutoPause == null) {
        break missingId;
      }

      id = R.id.stvShowSubtitleIndex;
      SuperTextView stvShowSubtitleIndex = ViewBindings.findChildViewById(rootView, id);
      if (stvShowSubtitleIndex == null) {
        break missingId;
      }

      id = R.id.stvSingleLoopRepeatNum;
      SuperTextView stvSingleLoopRepeatNum = ViewBindings.findChildViewById(rootView, id);
      if (stvSingleLoopRepeatNum == null) {
        break missingId;
      }

      id = R.id.stvSoundKeyDoubleClickNextSub;
      SuperTextView stvSoundKeyDoubleClickNextSub = ViewBindings.findChildViewById(rootView, id);
      if (stvSoundKeyDoubleClickNextSub == null) {
        break missingId;
      }

      id = R.id.stvSubListVisible;
      SuperTextView stvSubListVisible = ViewBindings.findChildViewById(rootView, id);
      if (stvSubListVisible == null) {
        break missingId;
      }

      id = R.id.stvSubtitlePosition;
      SuperTextView stvSubtitlePosition = ViewBindings.findChildViewById(rootView, id);
      if (stvSubtitlePosition == null) {
        break missingId;
      }

      id = R.id.stvTabPause;
      SuperTextView stvTabPause = ViewBindings.findChildViewById(rootView, id);
      if (stvTabPause == null) {
        break missingId;
      }

      id = R.id.stvTextSizeSet;
      SuperTextView stvTextSizeSet = ViewBindings.findChildViewById(rootView, id);
      if (stvTextSizeSet == null) {
        break missingId;
      }

      // Last check; getting past it means every row exists.
      id = R.id.stvWordAutoPlay;
      SuperTextView stvWordAutoPlay = ViewBindings.findChildViewById(rootView, id);
      if (stvWordAutoPlay == null) {
        break missingId;
      }

      // The ScrollView cast happens only here, after all lookups, so a missing row is reported
      // before a wrong root type. With both stvTabPause and stvWordAutoPlay absent, the message
      // names stvTabPause, whose check comes earlier.
      return new ActivityPlayerSetBinding((ScrollView) rootView, stvAmplifyAudioSound,
          stvEpisodeLoopMode, stvFullscreenAutoHideToolbar, stvLineVisibleSet, stvModeSwitchShowDialog, stvPlayerBackgroundAutoPause, stvShowSubtitleIndex,
          stvSingleLoopRepeatNum, stvSoundKeyDoubleClickNextSub, stvSubListVisible,
          stvSubtitlePosition, stvTabPause, stvTextSizeSet, stvWordAutoPlay);
    }
    // Reached only through a break, with id still holding the missing view's id. The result is
    // e.g. "Missing required view with ID: com.zalberix:id/stvTabPause".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

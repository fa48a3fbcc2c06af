/*
 * Provides typed handles to the twelve required children of a subtitle list item laid out in a
 * ConstraintLayout root. The views are a mix of ImageViews, SelectableTextViews, TextViews and
 * plain Views. inflate produces the tree from the layout resource, attaches it to a parent only on
 * request, and delegates to bind. bind checks each id in the same order the constructor lists its
 * parameters. Any lookup that comes back empty ends the process with a NullPointerException that
 * names that id. Every field is final, so the view references cannot change after construction.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.common.ui.view.SelectableTextView;

/**
 * Fields, constructor parameters and lookups all follow the same alphabetical order. Keeping the
 * three lists in step matters because several share a type and a misordered argument would still
 * compile.
 */
public final class ItemviewPlayerSubtitleListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivNote;

  @NonNull
  public final ImageView ivPlaying;

  @NonNull
  public final ImageView ivSpeechScore;

  @NonNull
  public final View lineCollect;

  @NonNull
  public final View lineNote;

  @NonNull
  public final SelectableTextView tvLine1;

  @NonNull
  public final SelectableTextView tvLine2;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvSpeechScore;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View vCurBg;

  @NonNull
  public final View vDividerTop;

  /**
   * The NonNull marks are annotations only and nothing is checked at runtime. Direct callers must
   * pass real views themselves, whereas bind passes only views it has already null-checked.
   */
  public ItemviewPlayerSubtitleListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivNote, @NonNull ImageView ivPlaying, @NonNull ImageView ivSpeechScore,
      @NonNull View lineCollect, @NonNull View lineNote, @NonNull SelectableTextView tvLine1,
      @NonNull SelectableTextView tvLine2, @NonNull TextView tvNote,
      @NonNull TextView tvSpeechScore, @NonNull TextView tvTime, @NonNull View vCurBg,
      @NonNull View vDividerTop) {
    this.rootView = rootView;
    this.ivNote = ivNote;
    this.ivPlaying = ivPlaying;
    this.ivSpeechScore = ivSpeechScore;
    this.lineCollect = lineCollect;
    this.lineNote = lineNote;
    this.tvLine1 = tvLine1;
    this.tvLine2 = tvLine2;
    this.tvNote = tvNote;
    this.tvSpeechScore = tvSpeechScore;
    this.tvTime = tvTime;
    this.vCurBg = vCurBg;
    this.vDividerTop = vDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewPlayerSubtitleListBinding inflate(@NonNull LayoutInflater inflater) {
    // The tree comes back unattached, and the root's layout_ attributes are dropped because no
    // parent is there to interpret them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewPlayerSubtitleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the item root. The manual addView
    // below is what attaches it, and it needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.itemview_player_subtitle_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewPlayerSubtitleListBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.ivNote;
      ImageView ivNote = ViewBindings.findChildViewById(rootView, id);
      if (ivNote == null) {
        break missingId;
      }

      id = R.id.ivPlaying;
      ImageView ivPlaying = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaying == null) {
        break missingId;
      }

      id = R.id.ivSpeechScore;
      ImageView ivSpeechScore = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeechScore == null) {
        break missingId;
      }

      id = R.id.lineCollect;
      View lineCollect = ViewBindings.findChildViewById(rootView, id);
      if (lineCollect == null) {
        break missingId;
      }

      id = R.id.lineNote;
      View lineNote = ViewBindings.findChildViewById(rootView, id);
      if (lineNote == null) {
        break missingId;
      }

      id = R.id.tvLine1;
      // The found view is cast to SelectableTextView at this line. A plain TextView carrying
      // R.id.tvLine1 would throw ClassCastException here rather than a missing-id
      // NullPointerException.
      SelectableTextView tvLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine1 == null) {
        break missingId;
      }

      id = R.id.tvLine2;
      SelectableTextView tvLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine2 == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvSpeechScore;
      TextView tvSpeechScore = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeechScore == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.vCurBg;
      View vCurBg = ViewBindings.findChildViewById(rootView, id);
      if (vCurBg == null) {
        break missingId;
      }

      id = R.id.vDividerTop;
      View vDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (vDividerTop == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all twelve lookups succeed. A tree with
      // another root type therefore fails with ClassCastException at the very end.
      return new ItemviewPlayerSubtitleListBinding((ConstraintLayout) rootView, ivNote, ivPlaying,
          ivSpeechScore, lineCollect, lineNote, tvLine1, tvLine2, tvNote, tvSpeechScore, tvTime,
          vCurBg, vDividerTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if the first eleven ids resolve and vDividerTop does not, all twelve searches run,
    // id ends as R.id.vDividerTop, and the message names that id alone. With ivNote missing, only
    // one search runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

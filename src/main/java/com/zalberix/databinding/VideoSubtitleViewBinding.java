/*
 * Binds the video_subtitle_view layout to typed fields, so callers reach its child views without
 * repeated ID lookups. Both inflate overloads inflate the layout and hand its root to bind. bind
 * looks up every required child in a fixed order and builds the binding, or throws if any child is
 * absent. The root must be a ConstraintLayout, and it is stored twice, as rootView and as
 * clSubtitle. All fields are final and set once in the constructor, so a binding stays tied to one
 * inflated view tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.common.ui.view.SelectableTextView;

public final class VideoSubtitleViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnHideNote;

  @NonNull
  public final ImageView btnShowNote;

  /**
   * This is the same object as rootView, because bind casts the root into this field instead of
   * searching for it.
   */
  @NonNull
  public final ConstraintLayout clSubtitle;

  @NonNull
  public final ImageView ivSubtitleMenu;

  @NonNull
  public final View lineCollect;

  @NonNull
  public final View lineNote;

  @NonNull
  public final RelativeLayout lyAllSubs;

  @NonNull
  public final LinearLayout lyNoteInfo;

  @NonNull
  public final LinearLayout lySubtitleLine;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvRepeatNum;

  @NonNull
  public final SelectableTextView tvSubTitleLine1;

  @NonNull
  public final SelectableTextView tvSubTitleLine2;

  @NonNull
  public final TextView tvSubtitleIndex;

  /**
   * Stores the views as given without checking them; bind is the path that guarantees each one was
   * found under the root.
   */
  public VideoSubtitleViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnHideNote,
      @NonNull ImageView btnShowNote, @NonNull ConstraintLayout clSubtitle,
      @NonNull ImageView ivSubtitleMenu, @NonNull View lineCollect, @NonNull View lineNote,
      @NonNull RelativeLayout lyAllSubs, @NonNull LinearLayout lyNoteInfo,
      @NonNull LinearLayout lySubtitleLine, @NonNull TextView tvNote, @NonNull TextView tvRepeatNum,
      @NonNull SelectableTextView tvSubTitleLine1, @NonNull SelectableTextView tvSubTitleLine2,
      @NonNull TextView tvSubtitleIndex) {
    this.rootView = rootView;
    this.btnHideNote = btnHideNote;
    this.btnShowNote = btnShowNote;
    this.clSubtitle = clSubtitle;
    this.ivSubtitleMenu = ivSubtitleMenu;
    this.lineCollect = lineCollect;
    this.lineNote = lineNote;
    this.lyAllSubs = lyAllSubs;
    this.lyNoteInfo = lyNoteInfo;
    this.lySubtitleLine = lySubtitleLine;
    this.tvNote = tvNote;
    this.tvRepeatNum = tvRepeatNum;
    this.tvSubTitleLine1 = tvSubTitleLine1;
    this.tvSubTitleLine2 = tvSubTitleLine2;
    this.tvSubtitleIndex = tvSubtitleIndex;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoSubtitleViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoSubtitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent, while the view
    // is added by hand below. parent must be non-null whenever attachToParent is true, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.video_subtitle_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoSubtitleViewBinding bind(@NonNull View rootView) {
    // id always holds the ID being searched, so after a break it names the first missing view for
    // the error message.
    int id;
    // Any break leaves this block and skips the return, reaching the throw below. Lookups run in
    // field order, so if both btnHideNote and tvNote are missing, the message reports btnHideNote.
    missingId: {
      id = R.id.btnHideNote;
      ImageView btnHideNote = ViewBindings.findChildViewById(rootView, id);
      if (btnHideNote == null) {
        break missingId;
      }

      id = R.id.btnShowNote;
      ImageView btnShowNote = ViewBindings.findChildViewById(rootView, id);
      if (btnShowNote == null) {
        break missingId;
      }

      // The root is cast instead of looked up because findChildViewById searches only the root's
      // descendants. A root that is not a ConstraintLayout fails here with a ClassCastException,
      // not with the missing-ID error.
      ConstraintLayout clSubtitle = (ConstraintLayout) rootView;

      id = R.id.ivSubtitleMenu;
      ImageView ivSubtitleMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivSubtitleMenu == null) {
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

      id = R.id.lyAllSubs;
      RelativeLayout lyAllSubs = ViewBindings.findChildViewById(rootView, id);
      if (lyAllSubs == null) {
        break missingId;
      }

      id = R.id.lyNoteInfo;
      LinearLayout lyNoteInfo = ViewBindings.findChildViewById(rootView, id);
      if (lyNoteInfo == null) {
        break missingId;
      }

      id = R.id.lySubtitleLine;
      LinearLayout lySubtitleLine = ViewBindings.findChildViewById(rootView, id);
      if (lySubtitleLine == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvRepeatNum;
      TextView tvRepeatNum = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatNum == null) {
        break missingId;
      }

      id = R.id.tvSubTitleLine1;
      SelectableTextView tvSubTitleLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleLine1 == null) {
        break missingId;
      }

      id = R.id.tvSubTitleLine2;
      SelectableTextView tvSubTitleLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleLine2 == null) {
        break missingId;
      }

      id = R.id.tvSubtitleIndex;
      TextView tvSubtitleIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleIndex == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view, so every field of the binding is
      // non-null.
      return new VideoSubtitleViewBinding((ConstraintLayout) rootView, btnHideNote, btnShowNote,
          clSubtitle, ivSubtitleMenu, lineCollect, lineNote, lyAllSubs, lyNoteInfo, lySubtitleLine,
          tvNote, tvRepeatNum, tvSubTitleLine1, tvSubTitleLine2, tvSubtitleIndex);
    }
    // Turns the numeric ID into its full package:id/name resource name, so the exception says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

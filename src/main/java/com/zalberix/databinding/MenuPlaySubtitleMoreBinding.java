/*
 * Binds the menu_play_subtitle_more layout, a ConstraintLayout holding four image views, to an
 * object with one final field per view. inflate creates the view tree and hands it to bind. bind
 * searches for the four ids in a fixed order and either returns a complete binding or throws,
 * naming the first id it could not find.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class MenuPlaySubtitleMoreBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAiAnalysis;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivSelectAll;

  public MenuPlaySubtitleMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAiAnalysis, @NonNull ImageView ivCollect, @NonNull ImageView ivEdit,
      @NonNull ImageView ivSelectAll) {
    this.rootView = rootView;
    this.ivAiAnalysis = ivAiAnalysis;
    this.ivCollect = ivCollect;
    this.ivEdit = ivEdit;
    this.ivSelectAll = ivSelectAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuPlaySubtitleMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuPlaySubtitleMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, so the view handed to bind is always the
    // ConstraintLayout itself; a true attachToParent with a null parent throws a
    // NullPointerException there.
    View root = inflater.inflate(R.layout.menu_play_subtitle_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuPlaySubtitleMoreBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break out of the block it names the missing view, e.g.
    // R.id.ivEdit when ivAiAnalysis and ivCollect were found but ivEdit was not.
    int id;
    missingId: {
      id = R.id.ivAiAnalysis;
      ImageView ivAiAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (ivAiAnalysis == null) {
        break missingId;
      }

      id = R.id.ivCollect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.ivEdit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.ivSelectAll;
      ImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast to succeed; otherwise bind throws
      // a ClassCastException after all four lookups have passed.
      return new MenuPlaySubtitleMoreBinding((ConstraintLayout) rootView, ivAiAnalysis, ivCollect,
          ivEdit, ivSelectAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

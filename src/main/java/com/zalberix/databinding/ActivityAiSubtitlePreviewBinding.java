package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.ui.view.SubTitleNoteList;
import com.zalberix.R;

/**
 * Binding for activity_ai_subtitle_preview: the subtitle lines and the bottom action button.
 */
public final class ActivityAiSubtitlePreviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnBottom;

  @NonNull
  public final SubTitleNoteList rvList;

  public ActivityAiSubtitlePreviewBinding(@NonNull LinearLayout rootView, @NonNull Button btnBottom,
      @NonNull SubTitleNoteList rvList) {
    this.rootView = rootView;
    this.btnBottom = btnBottom;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiSubtitlePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiSubtitlePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching is done below, so the bound root is
    // always the inflated view.
    View root = inflater.inflate(R.layout.activity_ai_subtitle_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiSubtitlePreviewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    missingId: {
      id = R.id.btnBottom;
      Button btnBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnBottom == null) {
        break missingId;
      }

      id = R.id.rvList;
      SubTitleNoteList rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityAiSubtitlePreviewBinding((LinearLayout) rootView, btnBottom, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

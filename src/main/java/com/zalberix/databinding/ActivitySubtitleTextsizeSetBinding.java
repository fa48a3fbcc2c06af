/*
 * Gives typed access to the activity_subtitle_textsize_set layout: its ConstraintLayout root and
 * one BaseSelectView, vSelect. Both inflate overloads end in bind, which either returns a binding
 * holding both views or throws NullPointerException naming vSelect's ID.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.kankan.ui.view.BaseSelectView;

public final class ActivitySubtitleTextsizeSetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BaseSelectView vSelect;

  public ActivitySubtitleTextsizeSetBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull BaseSelectView vSelect) {
    this.rootLayout = rootLayout;
    this.vSelect = vSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivitySubtitleTextsizeSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller adds getRoot() to a
    // container itself if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubtitleTextsizeSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent. The conditional addView does the attaching.
    View root = inflater.inflate(R.layout.activity_subtitle_textsize_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubtitleTextsizeSetBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.vSelect;
      BaseSelectView vSelect = ViewBindings.findChildViewById(rootView, id);
      if (vSelect == null) {
        break missingId;
      }

      return new ActivitySubtitleTextsizeSetBinding((ConstraintLayout) rootView, vSelect);
    }
    // This is reached only when vSelect's lookup returned null. getResourceName gives the ID in
    // its package:type/name form rather than as the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

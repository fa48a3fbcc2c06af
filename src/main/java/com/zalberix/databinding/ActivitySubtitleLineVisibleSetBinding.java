/*
 * Binds the activity_subtitle_line_visible_set layout, whose ConstraintLayout root holds one
 * BaseSelectView exposed as vSelect. inflate passes the fresh root to bind, which fails with the
 * missing ID if vSelect cannot be found under it.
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

public final class ActivitySubtitleLineVisibleSetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BaseSelectView vSelect;

  public ActivitySubtitleLineVisibleSetBinding(@NonNull ConstraintLayout rootLayout,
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
  public static ActivitySubtitleLineVisibleSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubtitleLineVisibleSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. If attachToParent is set, the view is added to parent afterwards, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_subtitle_line_visible_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubtitleLineVisibleSetBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // With only one lookup, reaching the code after this block always means vSelect was absent, so
    // the reported ID is vSelect's.
    missingId: {
      id = R.id.vSelect;
      BaseSelectView vSelect = ViewBindings.findChildViewById(rootView, id);
      if (vSelect == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ActivitySubtitleLineVisibleSetBinding((ConstraintLayout) rootView, vSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

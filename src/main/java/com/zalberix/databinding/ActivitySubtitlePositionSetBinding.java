/*
 * Binds activity_subtitle_position_set, a ConstraintLayout root and its single BaseSelectView
 * child vSelect. Inflation goes through bind, so an instance exists only when vSelect was found;
 * otherwise bind throws with that ID's resource name.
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

public final class ActivitySubtitlePositionSetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BaseSelectView vSelect;

  public ActivitySubtitlePositionSetBinding(@NonNull ConstraintLayout rootLayout,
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
  public static ActivitySubtitlePositionSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubtitlePositionSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, parent only informs layout parameters during inflation. Attaching happens in the
    // addView call below and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_subtitle_position_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubtitlePositionSetBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The only way out of this block without returning is the break for a missing vSelect, which
    // leaves id set to R.id.vSelect.
    missingId: {
      id = R.id.vSelect;
      BaseSelectView vSelect = ViewBindings.findChildViewById(rootView, id);
      if (vSelect == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root type
      // throws ClassCastException.
      return new ActivitySubtitlePositionSetBinding((ConstraintLayout) rootView, vSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

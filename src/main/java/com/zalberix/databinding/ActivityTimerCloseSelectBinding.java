/*
 * Binds activity_timer_close_select, a ConstraintLayout root with a single BaseSelectView child
 * named vSelect. Both inflate overloads route through bind, which resolves that child and returns
 * the pair, or throws with vSelect's resource name if it is absent.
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

public final class ActivityTimerCloseSelectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BaseSelectView vSelect;

  public ActivityTimerCloseSelectBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull BaseSelectView vSelect) {
    this.rootLayout = rootLayout;
    this.vSelect = vSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root typed as ConstraintLayout, narrowing ViewBinding's View return type.
    return rootLayout;
  }

  @NonNull
  public static ActivityTimerCloseSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimerCloseSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root. The
    // addView below attaches it only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_timer_close_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimerCloseSelectBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.vSelect;
      BaseSelectView vSelect = ViewBindings.findChildViewById(rootView, id);
      if (vSelect == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityTimerCloseSelectBinding((ConstraintLayout) rootView, vSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the activity_welcome layout so callers get its views as typed fields instead of looking
 * them up by id. Callers either inflate it, which builds the view tree and hands it to bind, or
 * call bind directly on a tree they already have.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalberix.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, because bind casts the one root view into both fields.
   */
  @NonNull
  public final RelativeLayout flRoot;

  public ActivityWelcomeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout flRoot) {
    this.rootView = rootView;
    this.flRoot = flRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast throws ClassCastException if the layout's root is not a RelativeLayout.
    RelativeLayout fl_root = (RelativeLayout) rootView;

    return new ActivityWelcomeBinding((RelativeLayout) rootView, fl_root);
  }
}

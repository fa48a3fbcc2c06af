/*
 * Binds the view_text_and_button layout, whose root is a LinearLayout, to typed fields for its
 * button and text label. inflate builds the tree, optionally attaches it to a parent, and passes
 * the layout root to bind. bind finds both children by id and throws a NullPointerException naming
 * the first one missing.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ViewTextAndButtonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final TextView tvLeft;

  public ViewTextAndButtonBinding(@NonNull LinearLayout rootView, @NonNull Button btnRight,
      @NonNull TextView tvLeft) {
    this.rootView = rootView;
    this.btnRight = btnRight;
    this.tvLeft = tvLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextAndButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTextAndButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned even when a parent is given; the parent
    // only supplies layout params until the root is attached below.
    View root = inflater.inflate(R.layout.view_text_and_button, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTextAndButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnRight;
      Button btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.tvLeft;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so binding a root of another type throws
      // ClassCastException after both lookups have succeeded.
      return new ViewTextAndButtonBinding((LinearLayout) rootView, btnRight, tvLeft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the bottom template dialog's LinearLayout root together with its FrameLayout lyContent and
 * TextView tvTitle. Inflation goes through the inflate overloads into bind, which requires both
 * children and throws naming the first one it cannot find.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class DialogTemplateBottomBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout lyContent;

  @NonNull
  public final TextView tvTitle;

  public DialogTemplateBottomBinding(@NonNull LinearLayout root, @NonNull FrameLayout lyContent,
      @NonNull TextView tvTitle) {
    this.root = root;
    this.lyContent = lyContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogTemplateBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTemplateBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated view is returned; a non-null parent still shapes its
    // layout params.
    View root = inflater.inflate(R.layout.dialog_template_bottom, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTemplateBottomBinding bind(@NonNull View rootView) {
    int id;
    // lyContent is checked before tvTitle. If both are missing, the error names lyContent only.
    missingId: {
      id = R.id.lyContent;
      FrameLayout lyContent = ViewBindings.findChildViewById(rootView, id);
      if (lyContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's top element is not a LinearLayout.
      return new DialogTemplateBottomBinding((LinearLayout) rootView, lyContent, tvTitle);
    }
    // Example: a layout without tvTitle leaves id at R.id.tvTitle, so the message carries that
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the view_paychannel_select layout, whose root must be a LinearLayout, to two LinearLayout
 * children, lyAlipay and lyWeixin. The inflate overloads inflate the layout and pass the root to
 * bind. bind returns the binding, or throws naming the first missing ID.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ViewPaychannelSelectBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyAlipay;

  @NonNull
  public final LinearLayout lyWeixin;

  public ViewPaychannelSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyAlipay, @NonNull LinearLayout lyWeixin) {
    this.rootView = rootView;
    this.lyAlipay = lyAlipay;
    this.lyWeixin = lyWeixin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPaychannelSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPaychannelSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent without attaching it.
    // addView then attaches the root, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_paychannel_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPaychannelSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lyAlipay;
      LinearLayout lyAlipay = ViewBindings.findChildViewById(rootView, id);
      if (lyAlipay == null) {
        break missingId;
      }

      id = R.id.lyWeixin;
      LinearLayout lyWeixin = ViewBindings.findChildViewById(rootView, id);
      if (lyWeixin == null) {
        break missingId;
      }

      // Reached only if both lookups succeeded. The cast fails with a ClassCastException for a
      // root that is not a LinearLayout.
      return new ViewPaychannelSelectBinding((LinearLayout) rootView, lyAlipay, lyWeixin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the privacy-policy dialog's views: the root RelativeLayout, the buttons
 * tvAgree and tvClose, and the text views tvConnent and tvTipConnent. The one-argument inflate
 * calls the three-argument inflate. That one inflates R.layout.dialog_privacy_policy, attaches it
 * if asked, and passes the view to bind. bind looks up each child by ID, then either builds the
 * immutable holder or throws naming the first missing ID.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperButton;
import com.zalberix.R;

public final class DialogPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final SuperButton tvAgree;

  @NonNull
  public final SuperButton tvClose;

  @NonNull
  public final TextView tvConnent;

  @NonNull
  public final TextView tvTipConnent;

  public DialogPrivacyPolicyBinding(@NonNull RelativeLayout root, @NonNull SuperButton tvAgree,
      @NonNull SuperButton tvClose, @NonNull TextView tvConnent, @NonNull TextView tvTipConnent) {
    this.root = root;
    this.tvAgree = tvAgree;
    this.tvClose = tvClose;
    this.tvConnent = tvConnent;
    this.tvTipConnent = tvTipConnent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated view itself, not the parent, while
    // still letting a non-null parent supply layout params.
    View root = inflater.inflate(R.layout.dialog_privacy_policy, parent, false);
    if (attachToParent) {
      // Attachment happens here instead, so attachToParent may only be true when parent is
      // non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID into id before searching. A break therefore leaves id holding the
    // first view not found, checked in the order tvAgree, tvClose, tvConnent, tvTipConnent.
    missingId: {
      id = R.id.tvAgree;
      SuperButton tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tvClose;
      SuperButton tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvConnent;
      TextView tvConnent = ViewBindings.findChildViewById(rootView, id);
      if (tvConnent == null) {
        break missingId;
      }

      id = R.id.tvTipConnent;
      TextView tvTipConnent = ViewBindings.findChildViewById(rootView, id);
      if (tvTipConnent == null) {
        break missingId;
      }

      return new DialogPrivacyPolicyBinding((RelativeLayout) rootView, tvAgree, tvClose, tvConnent,
          tvTipConnent);
    }
    // Example: if the layout lacks tvClose, id still holds R.id.tvClose, and the message ends with
    // a name of the form package:id/tvClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Ties the activity_intent_transfer layout to a FrameLayout root and its single TextView,
 * tvIntent. bind checks that tvIntent exists below the root before building the binding, so
 * callers can write to it without a null check.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ActivityIntentTransferBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvIntent;

  public ActivityIntentTransferBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvIntent) {
    this.rootView = rootView;
    this.tvIntent = tvIntent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntentTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntentTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so attaching stays under attachToParent's control. With
    // attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_intent_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntentTransferBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tvIntent;
      TextView tvIntent = ViewBindings.findChildViewById(rootView, id);
      if (tvIntent == null) {
        break missingId;
      }

      return new ActivityIntentTransferBinding((FrameLayout) rootView, tvIntent);
    }
    // Only reached when tvIntent was not found. The message carries the resolved resource name of
    // that id, for example one ending in id/tvIntent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

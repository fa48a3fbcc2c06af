/*
 * Gives typed access to a layout whose LinearLayout root holds two LinearLayout rows and a
 * MaterialDivider. Callers either inflate the layout with inflate, which always ends in bind, or
 * pass an already inflated tree to bind directly. bind looks up each child by id and either builds
 * the binding or throws, so a returned instance never holds a null view.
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

import com.google.android.material.divider.MaterialDivider;
import com.zalberix.R;

public final class ActivityAliyunNetdiskDrivesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackupDrive;

  @NonNull
  public final LinearLayout llResourceDrive;

  @NonNull
  public final MaterialDivider vDivider;

  /**
   * Stores the views as given, without checking them; only bind guarantees that each one was
   * actually found.
   */
  public ActivityAliyunNetdiskDrivesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBackupDrive, @NonNull LinearLayout llResourceDrive,
      @NonNull MaterialDivider vDivider) {
    this.rootView = rootView;
    this.llBackupDrive = llBackupDrive;
    this.llResourceDrive = llResourceDrive;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAliyunNetdiskDrivesBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params from a parent are applied to the root, and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAliyunNetdiskDrivesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so the parent only supplies layout params here and
    // inflate returns the new root itself rather than the parent; attaching happens below through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_aliyun_netdisk_drives, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAliyunNetdiskDrivesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported.
    int id;
    // A break from any failed lookup skips the return and falls to the error path with id still
    // holding the id that failed; lookups run in field order, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.llBackupDrive;
      LinearLayout llBackupDrive = ViewBindings.findChildViewById(rootView, id);
      if (llBackupDrive == null) {
        break missingId;
      }

      id = R.id.llResourceDrive;
      LinearLayout llResourceDrive = ViewBindings.findChildViewById(rootView, id);
      if (llResourceDrive == null) {
        break missingId;
      }

      id = R.id.vDivider;
      MaterialDivider vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The root of the tree must be a LinearLayout; a tree with another root type fails here with
      // ClassCastException.
      return new ActivityAliyunNetdiskDrivesBinding((LinearLayout) rootView, llBackupDrive,
          llResourceDrive, vDivider);
    }
    // getResourceName turns the int id into its full resource name, so if llResourceDrive is
    // missing the message names that entry instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

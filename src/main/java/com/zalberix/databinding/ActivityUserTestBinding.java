/*
 * Binds activity_user_test, a LinearLayout root holding two Buttons and two SwitchCompat toggles
 * as final fields. Either inflate overload produces the root and calls bind, which looks up
 * btnAppInfo, btnShareLog, swLogToFile and swShowAllResources in that order. The first lookup that
 * returns null ends binding with a NullPointerException naming that ID, so callers receive either
 * all four views or none.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ActivityUserTestBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Button btnAppInfo;

  @NonNull
  public final Button btnShareLog;

  /**
   * bind's typed lookup casts whatever view carries this ID to SwitchCompat, so a plain
   * android.widget.Switch there would throw ClassCastException.
   */
  @NonNull
  public final SwitchCompat swLogToFile;

  @NonNull
  public final SwitchCompat swShowAllResources;

  public ActivityUserTestBinding(@NonNull LinearLayout rootLayout, @NonNull Button btnAppInfo,
      @NonNull Button btnShareLog, @NonNull SwitchCompat swLogToFile,
      @NonNull SwitchCompat swShowAllResources) {
    this.rootLayout = rootLayout;
    this.btnAppInfo = btnAppInfo;
    this.btnShareLog = btnShareLog;
    this.swLogToFile = swLogToFile;
    this.swShowAllResources = swShowAllResources;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityUserTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the LinearLayout root is returned. When attachToParent is true it is
    // added to parent afterwards, which fails on a null parent.
    View root = inflater.inflate(R.layout.activity_user_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserTestBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.btnAppInfo;
      Button btnAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnAppInfo == null) {
        break missingId;
      }

      id = R.id.btnShareLog;
      Button btnShareLog = ViewBindings.findChildViewById(rootView, id);
      if (btnShareLog == null) {
        break missingId;
      }

      id = R.id.swLogToFile;
      SwitchCompat swLogToFile = ViewBindings.findChildViewById(rootView, id);
      if (swLogToFile == null) {
        break missingId;
      }

      id = R.id.swShowAllResources;
      SwitchCompat swShowAllResources = ViewBindings.findChildViewById(rootView, id);
      if (swShowAllResources == null) {
        break missingId;
      }

      return new ActivityUserTestBinding((LinearLayout) rootView, btnAppInfo, btnShareLog,
          swLogToFile, swShowAllResources);
    }
    // If swLogToFile is absent, both buttons are found and discarded, id stays R.id.swLogToFile,
    // and getResourceName turns it into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds activity_tasks, whose ScrollView root contains three SuperTextView entries exposed as
 * fields. inflate builds the layout and hands it to bind. bind finds stvAiSubtitle, stvDownload
 * and stvVideoTranscode in that order and stops with NullPointerException at the first absent one,
 * so a returned instance never holds a null view.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.zalberix.R;

public final class ActivityTasksBinding implements ViewBinding {
  /**
   * The root is a ScrollView, so bind casts the view it receives to that type and fails if the
   * layout's root is anything else.
   */
  @NonNull
  public final ScrollView rootLayout;

  @NonNull
  public final SuperTextView stvAiSubtitle;

  @NonNull
  public final SuperTextView stvDownload;

  @NonNull
  public final SuperTextView stvVideoTranscode;

  public ActivityTasksBinding(@NonNull ScrollView rootLayout,
      @NonNull SuperTextView stvAiSubtitle, @NonNull SuperTextView stvDownload,
      @NonNull SuperTextView stvVideoTranscode) {
    this.rootLayout = rootLayout;
    this.stvAiSubtitle = stvAiSubtitle;
    this.stvDownload = stvDownload;
    this.stvVideoTranscode = stvVideoTranscode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so root is the ScrollView itself. attachToParent then decides
    // whether it is added to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTasksBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // For example, if stvDownload is missing, id is left as R.id.stvDownload, stvVideoTranscode is
    // never looked up, and the error names stvDownload.
    missingId: {
      id = R.id.stvAiSubtitle;
      SuperTextView stvAiSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (stvAiSubtitle == null) {
        break missingId;
      }

      id = R.id.stvDownload;
      SuperTextView stvDownload = ViewBindings.findChildViewById(rootView, id);
      if (stvDownload == null) {
        break missingId;
      }

      id = R.id.stvVideoTranscode;
      SuperTextView stvVideoTranscode = ViewBindings.findChildViewById(rootView, id);
      if (stvVideoTranscode == null) {
        break missingId;
      }

      return new ActivityTasksBinding((ScrollView) rootView, stvAiSubtitle, stvDownload,
          stvVideoTranscode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

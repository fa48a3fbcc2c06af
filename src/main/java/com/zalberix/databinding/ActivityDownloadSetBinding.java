/*
 * Gives typed access to a layout whose LinearLayout root holds two SuperTextView rows. inflate
 * creates the tree and always hands it to bind. bind looks up both rows by id, in field order, and
 * either returns a binding with both set or throws naming the first missing id.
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

import com.allen.library.SuperTextView;
import com.zalberix.R;

public final class ActivityDownloadSetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SuperTextView stvBtTracklist;

  @NonNull
  public final SuperTextView stvOnlyWif;

  /**
   * Stores the views without checks; only bind guarantees they are non-null.
   */
  public ActivityDownloadSetBinding(@NonNull LinearLayout rootView,
      @NonNull SuperTextView stvBtTracklist, @NonNull SuperTextView stvOnlyWif) {
    this.rootView = rootView;
    this.stvBtTracklist = stvBtTracklist;
    this.stvOnlyWif = stvOnlyWif;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadSetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root keeps only its own layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater keeps the returned view as the layout root, which is what bind
    // expects; addView then attaches it only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_download_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadSetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported.
    int id;
    // If stvBtTracklist is missing, stvOnlyWif is never looked up and the message names
    // R.id.stvBtTracklist.
    missingId: {
      id = R.id.stvBtTracklist;
      SuperTextView stvBtTracklist = ViewBindings.findChildViewById(rootView, id);
      if (stvBtTracklist == null) {
        break missingId;
      }

      id = R.id.stvOnlyWif;
      SuperTextView stvOnlyWif = ViewBindings.findChildViewById(rootView, id);
      if (stvOnlyWif == null) {
        break missingId;
      }

      // Requires the tree's root to be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityDownloadSetBinding((LinearLayout) rootView, stvBtTracklist, stvOnlyWif);
    }
    // The failed id is resolved to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

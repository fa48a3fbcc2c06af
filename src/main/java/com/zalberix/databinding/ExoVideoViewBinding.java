/*
 * Wraps a layout whose only element is an ExoVideoView, so the binding exposes just the root.
 * inflate creates R.layout.exo_video_view and calls bind, which checks the view for null and casts
 * it without searching for any children.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalberix.R;
import com.jallarix.video.exoplayer.ExoVideoView;

public final class ExoVideoViewBinding implements ViewBinding {
  @NonNull
  public final ExoVideoView root;

  public ExoVideoViewBinding(@NonNull ExoVideoView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public ExoVideoView getRoot() {
    return root;
  }

  @NonNull
  public static ExoVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the ExoVideoView itself.
    View root = inflater.inflate(R.layout.exo_video_view, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoVideoViewBinding bind(@NonNull View rootView) {
    // With no child IDs to report, a null root gets its own error message, rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not an ExoVideoView.
    return new ExoVideoViewBinding((ExoVideoView) rootView);
  }
}

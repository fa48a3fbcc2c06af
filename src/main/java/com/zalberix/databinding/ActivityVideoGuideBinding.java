/*
 * Binds activity_video_guide, a ConstraintLayout root holding a VideoGestureView, a back
 * ImageView, a CircularProgressBar and an ExoVideoView. Both inflate overloads build the layout
 * and pass it to bind, which finds the four children in the order gestureView, ivBack,
 * pbWaitRender, videoView. Binding succeeds only when all four are present; the first missing one
 * is reported by resource name through a NullPointerException.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.kankan.ui.view.VideoGestureView;
import com.jallarix.video.exoplayer.ExoVideoView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class ActivityVideoGuideBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final VideoGestureView gestureView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Typed as CircularProgressBar from the castorflex package, so the view with this ID in the
   * layout must be that class or a subclass.
   */
  @NonNull
  public final CircularProgressBar pbWaitRender;

  @NonNull
  public final ExoVideoView videoView;

  public ActivityVideoGuideBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull VideoGestureView gestureView, @NonNull ImageView ivBack,
      @NonNull CircularProgressBar pbWaitRender, @NonNull ExoVideoView videoView) {
    this.rootLayout = rootLayout;
    this.gestureView = gestureView;
    this.ivBack = ivBack;
    this.pbWaitRender = pbWaitRender;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityVideoGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps root as the ConstraintLayout itself. The optional addView
    // afterwards is what attaches it, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoGuideBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each lookup overwrites id before testing, so after a break id names exactly the view that
    // failed. When pbWaitRender is absent, videoView is never searched for.
    missingId: {
      id = R.id.gestureView;
      VideoGestureView gestureView = ViewBindings.findChildViewById(rootView, id);
      if (gestureView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.pbWaitRender;
      CircularProgressBar pbWaitRender = ViewBindings.findChildViewById(rootView, id);
      if (pbWaitRender == null) {
        break missingId;
      }

      id = R.id.videoView;
      ExoVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout for the cast, and the four children are passed in the
      // order of the constructor's parameters.
      return new ActivityVideoGuideBinding((ConstraintLayout) rootView, gestureView, ivBack,
          pbWaitRender, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

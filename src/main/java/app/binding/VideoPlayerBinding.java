/*
 * Gives a video player layout's constraint-layout root and four children typed, final fields: a
 * gesture view, a cover image, a circular progress bar and the video view. Both inflate overloads
 * load the player layout and delegate to bind. bind looks up each child in a fixed order and
 * returns the holder only when every one exists. Otherwise it throws NullPointerException with the
 * resource name of the first one it missed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.kankan.R;
import com.jallarix.kankan.ui.view.VideoGestureView;
import com.jallarix.kankan.ui.view.ijk.IjkVideoView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class VideoPlayerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final VideoGestureView gestureView;

  @NonNull
  public final ImageView imageViewPlayerCover;

  @NonNull
  public final CircularProgressBar progressBar;

  @NonNull
  public final IjkVideoView videoPlayer;

  public VideoPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull VideoGestureView gestureView, @NonNull ImageView imageViewPlayerCover,
      @NonNull CircularProgressBar progressBar, @NonNull IjkVideoView videoPlayer) {
    this.rootView = rootView;
    this.gestureView = gestureView;
    this.imageViewPlayerCover = imageViewPlayerCover;
    this.progressBar = progressBar;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Order is gesture_view, imageViewPlayerCover, progressBar, then videoPlayer; a layout missing
    // both the progress bar and the player is reported as missing progressBar, since the first
    // break ends the search with id left at that lookup.
    missingId: {
      id = R.id.gesture_view;
      VideoGestureView gestureView = ViewBindings.findChildViewById(rootView, id);
      if (gestureView == null) {
        break missingId;
      }

      id = R.id.imageViewPlayerCover;
      ImageView imageViewPlayerCover = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPlayerCover == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.videoPlayer;
      IjkVideoView videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new VideoPlayerBinding((ConstraintLayout) rootView, gestureView, imageViewPlayerCover,
          progressBar, videoPlayer);
    }
    // getResourceName gives the full package:type/entry name of the failed id, so the message
    // points at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add the returned root to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; doing it through addView keeps the player root as the
    // view given to bind, and a null parent with attachToParent true fails on that call.
    View root = inflater.inflate(R.layout.layout_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

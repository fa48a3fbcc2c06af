/*
 * Binds a RelativeLayout-rooted layout that contains a VideoCtrlView. inflate builds the view tree
 * and passes its root to bind; bind can also take an existing root. bind exposes the root both as
 * rootView and as contentLayout, finds the control child, and throws if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.kankan.ui.view.VideoCtrlView;
import com.zalberix.R;

public final class VideoControlBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Set from the root itself in bind, so it refers to the same object as rootView.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final VideoCtrlView videoControl;

  public VideoControlBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull VideoCtrlView videoControl) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.videoControl = videoControl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_video_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoControlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup. A root that is not a RelativeLayout fails with
      // ClassCastException, not with the missing-view message.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.vVideoControl;
      VideoCtrlView videoControl = ViewBindings.findChildViewById(rootView, id);
      if (videoControl == null) {
        break missingId;
      }

      return new VideoControlBinding((RelativeLayout) rootView, contentLayout, videoControl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

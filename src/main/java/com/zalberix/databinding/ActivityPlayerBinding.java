/*
 * Binds the activity_player layout to its single required VideoCtrlView child; the RelativeLayout
 * root is exposed both as rootView and as lyRoot. inflate creates the tree and hands it to bind.
 * bind casts the root, looks up the child, and either builds the binding or throws, naming the
 * missing id.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.kankan.ui.view.VideoCtrlView;

public final class ActivityPlayerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView, since bind assigns the cast root to both.
   */
  @NonNull
  public final RelativeLayout lyRoot;

  @NonNull
  public final VideoCtrlView videoCtrlView;

  public ActivityPlayerBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout lyRoot,
      @NonNull VideoCtrlView videoCtrlView) {
    this.rootView = rootView;
    this.lyRoot = lyRoot;
    this.videoCtrlView = videoCtrlView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; a true attachToParent is honoured by the addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Cast before the lookup, so a root of another type fails with ClassCastException before the
    // child check runs.
    RelativeLayout lyRoot = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.videoCtrlView;
      // findChildViewById looks only below rootView, which is why the root itself is taken by cast
      // rather than searched for.
      VideoCtrlView videoCtrlView = ViewBindings.findChildViewById(rootView, id);
      if (videoCtrlView == null) {
        break missingId;
      }

      return new ActivityPlayerBinding((RelativeLayout) rootView, lyRoot, videoCtrlView);
    }
    // id can only be R.id.videoCtrlView here, the one lookup that can break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

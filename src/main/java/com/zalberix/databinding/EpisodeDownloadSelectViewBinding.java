/*
 * Holds the episode download selection view: a NestedScrollView root containing the RecyclerView
 * rvEpisode and the TextView tvConfrim. The inflate overloads inflate
 * R.layout.episode_download_select_view and pass it to bind. bind requires both children and
 * builds the holder, or throws naming whichever is missing first.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class EpisodeDownloadSelectViewBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView root;

  @NonNull
  public final RecyclerView rvEpisode;

  @NonNull
  public final TextView tvConfrim;

  public EpisodeDownloadSelectViewBinding(@NonNull NestedScrollView root,
      @NonNull RecyclerView rvEpisode, @NonNull TextView tvConfrim) {
    this.root = root;
    this.rvEpisode = rvEpisode;
    this.tvConfrim = tvConfrim;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static EpisodeDownloadSelectViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpisodeDownloadSelectViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this view rather than the parent; the parent still
    // determines layout params.
    View root = inflater.inflate(R.layout.episode_download_select_view, parent, false);
    if (attachToParent) {
      // A null parent here with attachToParent true would fail, so that combination is not
      // allowed.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpisodeDownloadSelectViewBinding bind(@NonNull View rootView) {
    int id;
    // rvEpisode is searched first, then tvConfrim. A miss exits the block immediately with id
    // still set.
    missingId: {
      id = R.id.rvEpisode;
      RecyclerView rvEpisode = ViewBindings.findChildViewById(rootView, id);
      if (rvEpisode == null) {
        break missingId;
      }

      id = R.id.tvConfrim;
      TextView tvConfrim = ViewBindings.findChildViewById(rootView, id);
      if (tvConfrim == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView and throws ClassCastException if the layout's top
      // element is another type.
      return new EpisodeDownloadSelectViewBinding((NestedScrollView) rootView, rvEpisode, tvConfrim);
    }
    // Example: a layout lacking tvConfrim reports the resource name for R.id.tvConfrim.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a ConstraintLayout list item from the itemview_youtube_video layout: two images and three
 * texts. inflate builds the tree and hands it to bind, which resolves the five children in a fixed
 * order and stops at the first absent one. A complete set is returned as one holder with final
 * fields; any gap ends in an exception naming the missing id.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ItemviewYoutubeVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView ivArow;

  @NonNull
  public final ImageView ivNoAudio;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvRecommend;

  @NonNull
  public final TextView tvTitle;

  public ItemviewYoutubeVideoBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView ivArow, @NonNull ImageView ivNoAudio, @NonNull TextView tvContent,
      @NonNull TextView tvRecommend, @NonNull TextView tvTitle) {
    this.rootLayout = rootLayout;
    this.ivArow = ivArow;
    this.ivNoAudio = ivNoAudio;
    this.tvContent = tvContent;
    this.tvRecommend = tvRecommend;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemviewYoutubeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, for when the caller places the root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewYoutubeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching; with attachToParent true, a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.itemview_youtube_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewYoutubeVideoBinding bind(@NonNull View rootView) {
    // Tracks the id of the view being looked up so a missing one can be reported.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path; id is assigned
    // before each search so that path knows which view was absent.
    missingId: {
      id = R.id.ivArow;
      // ViewBindings.findChildViewById searches below rootView, so a view matching only on the
      // root itself is not found.
      ImageView ivArow = ViewBindings.findChildViewById(rootView, id);
      if (ivArow == null) {
        break missingId;
      }

      id = R.id.ivNoAudio;
      ImageView ivNoAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivNoAudio == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvRecommend;
      TextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemviewYoutubeVideoBinding((ConstraintLayout) rootView, ivArow, ivNoAudio,
          tvContent, tvRecommend, tvTitle);
    }
    // getResourceName gives the package:type/entry form, so a missing tvTitle yields a message
    // ending in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds final references to the views of a list item layout: a ConstraintLayout root with an
 * ImageView, a MediaHorizontalListView, two TextViews and a plain View. inflate builds the layout
 * from resources and feeds it to bind, and bind can also wrap a tree the caller already has. Each
 * field is assigned once in the constructor, so a binding stays tied to the same view objects for
 * its whole life. A layout missing any of the five ids cannot produce a binding at all.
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
import com.jallarix.kankan.ui.view.MediaHorizontalListView;

public final class ItemviewMediaListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final MediaHorizontalListView rvMedias;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vLine;

  public ItemviewMediaListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMore,
      @NonNull MediaHorizontalListView rvMedias, @NonNull TextView tvMore,
      @NonNull TextView tvTitle, @NonNull View vLine) {
    this.rootView = rootView;
    this.ivMore = ivMore;
    this.rvMedias = rvMedias;
    this.tvMore = tvMore;
    this.tvTitle = tvTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewMediaListBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached, and its root carries no parent-derived layout params, so whoever
    // adds it to a container must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewMediaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater resolve the root's layout
    // params against that parent without adding it. The returned view is therefore the layout root
    // that bind expects.
    View root = inflater.inflate(R.layout.itemview_media_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewMediaListBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.rvMedias;
      MediaHorizontalListView rvMedias = ViewBindings.findChildViewById(rootView, id);
      if (rvMedias == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vLine;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. A tree with another root type
      // gets through all five lookups and then fails here with ClassCastException.
      return new ItemviewMediaListBinding((ConstraintLayout) rootView, ivMore, rvMedias, tvMore,
          tvTitle, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with ivMore and rvMedias present but tvMore absent, id equals R.id.tvMore when the
    // block exits. The exception then names tvMore, and tvTitle and vLine are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

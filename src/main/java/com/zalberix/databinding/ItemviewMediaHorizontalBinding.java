/*
 * Gives typed access to the views of one item layout: a ConstraintLayout root holding a
 * LoadingImageView and two TextViews. Both inflate overloads inflate the layout, optionally add it
 * to a parent, and hand the tree to bind. bind can also wrap a tree that was inflated elsewhere.
 * bind looks up ivCover, tvFree and tvName in that order and stops at the first one that is
 * absent, so any binding it returns has all three fields set.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.kankan.ui.view.LoadingImageView;

public final class ItemviewMediaHorizontalBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LoadingImageView ivCover;

  @NonNull
  public final TextView tvFree;

  @NonNull
  public final TextView tvName;

  public ItemviewMediaHorizontalBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingImageView ivCover, @NonNull TextView tvFree, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvFree = tvFree;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewMediaHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_
    // attributes are dropped until some container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewMediaHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on every path, so root is the layout's own root and never the parent.
    // Attaching happens by hand below, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.itemview_media_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewMediaHorizontalBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.ivCover;
      LoadingImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvFree;
      TextView tvFree = ViewBindings.findChildViewById(rootView, id);
      if (tvFree == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemviewMediaHorizontalBinding((ConstraintLayout) rootView, ivCover, tvFree,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if ivCover resolves but tvFree does not, id still holds R.id.tvFree when the block
    // exits. The message then ends with that id's package:type/entry name, and tvName is never
    // looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the five named children of the media_url_info_view layout, whose top
 * element is a ScrollView. Both inflate methods lead into bind, which finds each child by id in
 * the order divider, ivDownload, ivShare, tvDescription, tvName and then builds the instance. If
 * any child is absent, bind throws before an object exists, so every field of a binding built this
 * way refers to a live view.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.zalberix.R;

public final class MediaUrlInfoViewBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvName;

  public MediaUrlInfoViewBinding(@NonNull ScrollView rootView, @NonNull MaterialDivider divider,
      @NonNull ImageView ivDownload, @NonNull ImageView ivShare, @NonNull TextView tvDescription,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivDownload = ivDownload;
    this.ivShare = ivShare;
    this.tvDescription = tvDescription;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaUrlInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaUrlInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters, and the inflater never attaches; the explicit
    // addView below does that, so the result is always this layout's ScrollView and not the
    // parent.
    View root = inflater.inflate(R.layout.media_url_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaUrlInfoViewBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out of this block with id still naming it; e.g. if ivShare is absent,
    // divider and ivDownload are found first, the error names ivShare, and tvDescription and
    // tvName are never searched.
    missingId: {
      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivDownload;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast needs the root passed to bind to be a ScrollView itself; a view of any other type
      // makes bind throw a ClassCastException even when all five children exist.
      return new MediaUrlInfoViewBinding((ScrollView) rootView, divider, ivDownload, ivShare,
          tvDescription, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the itemview_ad_bar layout: a CardView root holding a LoadingImageView and a title
 * TextView. Both inflate overloads lead into bind. bind finds the image view first and the title
 * second and builds the binding, or throws a NullPointerException naming the first missing ID.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.kankan.ui.view.LoadingImageView;

public final class ItemviewAdBarBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final LoadingImageView ivAd;

  @NonNull
  public final TextView tvTitle;

  public ItemviewAdBarBinding(@NonNull CardView rootView, @NonNull LoadingImageView ivAd,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivAd = ivAd;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewAdBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewAdBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; addView below attaches it only when asked, and it requires
    // parent to be non-null then.
    View root = inflater.inflate(R.layout.itemview_ad_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewAdBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivAd;
      // The generic result is cast to LoadingImageView on assignment, so a view of another class
      // under this ID throws ClassCastException instead of breaking out.
      LoadingImageView ivAd = ViewBindings.findChildViewById(rootView, id);
      if (ivAd == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException.
      return new ItemviewAdBarBinding((CardView) rootView, ivAd, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the view_share_benifit layout to typed fields for its three icons and one text label; the
 * layout is inflated straight into a required parent. inflate adds the layout to the parent and
 * binds against that parent, so rootView is the parent itself. bind looks up the four children in
 * a fixed order and throws a NullPointerException naming the first id it cannot find.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ViewShareBenifitBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView ivBenifit;

  @NonNull
  public final ImageView ivBenifitArrow;

  @NonNull
  public final ImageView ivCloseBenifit;

  @NonNull
  public final TextView tvBenifit;

  public ViewShareBenifitBinding(@NonNull View rootView, @NonNull ImageView ivBenifit,
      @NonNull ImageView ivBenifitArrow, @NonNull ImageView ivCloseBenifit,
      @NonNull TextView tvBenifit) {
    this.rootView = rootView;
    this.ivBenifit = ivBenifit;
    this.ivBenifitArrow = ivBenifitArrow;
    this.ivCloseBenifit = ivCloseBenifit;
    this.tvBenifit = tvBenifit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareBenifitBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the argument name, because the parent is both the inflation target and the
    // binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent, so no attach flag is needed.
    inflater.inflate(R.layout.view_share_benifit, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewShareBenifitBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this block with id set to the missing view, and the code after the
    // block reports it. For example, id is R.id.ivCloseBenifit when only that icon is absent.
    missingId: {
      id = R.id.ivBenifit;
      ImageView ivBenifit = ViewBindings.findChildViewById(rootView, id);
      if (ivBenifit == null) {
        break missingId;
      }

      id = R.id.ivBenifitArrow;
      ImageView ivBenifitArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBenifitArrow == null) {
        break missingId;
      }

      id = R.id.ivCloseBenifit;
      ImageView ivCloseBenifit = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseBenifit == null) {
        break missingId;
      }

      id = R.id.tvBenifit;
      TextView tvBenifit = ViewBindings.findChildViewById(rootView, id);
      if (tvBenifit == null) {
        break missingId;
      }

      return new ViewShareBenifitBinding(rootView, ivBenifit, ivBenifitArrow, ivCloseBenifit,
          tvBenifit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

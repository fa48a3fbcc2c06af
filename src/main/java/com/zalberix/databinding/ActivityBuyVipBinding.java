/*
 * Gives typed access to a layout whose ScrollView root holds a CheckBox, a RecyclerView and four
 * TextViews. inflate builds the tree and always passes it to bind. bind finds the six children by
 * id in a fixed order and returns a binding only if all are present, otherwise it throws naming
 * the first missing one. Each field is final and set once in the constructor.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ActivityBuyVipBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final CheckBox cbProtocol;

  @NonNull
  public final RecyclerView rvProducts;

  @NonNull
  public final TextView tvConfirmBuy;

  @NonNull
  public final TextView tvExpiredTime;

  @NonNull
  public final TextView tvProList;

  @NonNull
  public final TextView tvSaleCode;

  /**
   * Parameter order matches the lookup order in bind; the constructor stores the values without
   * checking them.
   */
  public ActivityBuyVipBinding(@NonNull ScrollView rootView, @NonNull CheckBox cbProtocol,
      @NonNull RecyclerView rvProducts, @NonNull TextView tvConfirmBuy,
      @NonNull TextView tvExpiredTime, @NonNull TextView tvProList, @NonNull TextView tvSaleCode) {
    this.rootView = rootView;
    this.cbProtocol = cbProtocol;
    this.rvProducts = rvProducts;
    this.tvConfirmBuy = tvConfirmBuy;
    this.tvExpiredTime = tvExpiredTime;
    this.tvProList = tvProList;
    this.tvSaleCode = tvSaleCode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuyVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root is returned on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the parent only shapes layout params; the explicit addView
    // below requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_buy_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuyVipBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported.
    int id;
    // If only tvSaleCode is missing, the first five lookups succeed, id ends as R.id.tvSaleCode,
    // and the exception names that id after all the other views were already found.
    missingId: {
      id = R.id.cbProtocol;
      CheckBox cbProtocol = ViewBindings.findChildViewById(rootView, id);
      if (cbProtocol == null) {
        break missingId;
      }

      id = R.id.rvProducts;
      RecyclerView rvProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvProducts == null) {
        break missingId;
      }

      id = R.id.tvConfirmBuy;
      TextView tvConfirmBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmBuy == null) {
        break missingId;
      }

      id = R.id.tvExpiredTime;
      TextView tvExpiredTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredTime == null) {
        break missingId;
      }

      id = R.id.tvProList;
      TextView tvProList = ViewBindings.findChildViewById(rootView, id);
      if (tvProList == null) {
        break missingId;
      }

      id = R.id.tvSaleCode;
      TextView tvSaleCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSaleCode == null) {
        break missingId;
      }

      // The root must be a ScrollView; a different root type fails the cast with
      // ClassCastException.
      return new ActivityBuyVipBinding((ScrollView) rootView, cbProtocol, rvProducts, tvConfirmBuy,
          tvExpiredTime, tvProList, tvSaleCode);
    }
    // getResourceName produces the full name of the failed id, which is more readable in a crash
    // than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

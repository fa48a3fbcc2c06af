/*
 * Binds a layout that is inflated straight into a caller's container, so the container itself
 * serves as the root. Unlike the other bindings here, it has no parent-less inflate and no attach
 * flag: inflate always attaches and then runs bind on the parent. bind finds five required
 * children below whatever view it is given and throws, naming the first missing ID, if any is
 * absent.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ViewBaiduNetdiskBuyBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is whatever view was passed to bind; after inflate it is the
   * parent ViewGroup, not a view from the layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView ivCloseSpeedSolution;

  @NonNull
  public final ImageView ivSpeedSolution;

  @NonNull
  public final ImageView ivSpeedSolutionArrow;

  @NonNull
  public final LinearLayout lyCenter;

  @NonNull
  public final TextView tvSpeedSolution;

  public ViewBaiduNetdiskBuyBinding(@NonNull View rootView, @NonNull ImageView ivCloseSpeedSolution,
      @NonNull ImageView ivSpeedSolution, @NonNull ImageView ivSpeedSolutionArrow,
      @NonNull LinearLayout lyCenter, @NonNull TextView tvSpeedSolution) {
    this.rootView = rootView;
    this.ivCloseSpeedSolution = ivCloseSpeedSolution;
    this.ivSpeedSolution = ivSpeedSolution;
    this.ivSpeedSolutionArrow = ivSpeedSolutionArrow;
    this.lyCenter = lyCenter;
    this.tvSpeedSolution = tvSpeedSolution;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaiduNetdiskBuyBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, so if ivSpeedSolution and lyCenter are both missing, id stays at
    // ivSpeedSolution when the break jumps to the throw.
    missingId: {
      id = R.id.ivCloseSpeedSolution;
      ImageView ivCloseSpeedSolution = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseSpeedSolution == null) {
        break missingId;
      }

      id = R.id.ivSpeedSolution;
      ImageView ivSpeedSolution = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedSolution == null) {
        break missingId;
      }

      id = R.id.ivSpeedSolutionArrow;
      ImageView ivSpeedSolutionArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedSolutionArrow == null) {
        break missingId;
      }

      id = R.id.lyCenter;
      LinearLayout lyCenter = ViewBindings.findChildViewById(rootView, id);
      if (lyCenter == null) {
        break missingId;
      }

      id = R.id.tvSpeedSolution;
      TextView tvSpeedSolution = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedSolution == null) {
        break missingId;
      }

      // rootView is passed on uncast, so this bind accepts any view type as root.
      return new ViewBaiduNetdiskBuyBinding(rootView, ivCloseSpeedSolution, ivSpeedSolution,
          ivSpeedSolutionArrow, lyCenter, tvSpeedSolution);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewBaiduNetdiskBuyBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked despite the NonNull annotation, because that annotation is not enforced at run time.
    // A null parent fails here with the message parent before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent. bind then searches parent,
    // so its lookups also see any views parent already held.
    inflater.inflate(R.layout.view_baidu_netdisk_buy, parent);
    return bind(parent);
  }
}

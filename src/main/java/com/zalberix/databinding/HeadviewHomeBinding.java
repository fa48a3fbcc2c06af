/*
 * Caches the root and five child views of the headview_home layout, including an AutoScrollAdView,
 * for callers that fill this header. The inflate overloads create the tree and delegate to bind.
 * bind resolves each child by ID in order and throws a NullPointerException naming the first ID it
 * cannot find. The one-argument inflate leaves the view unattached, while the three-argument form
 * can add it to a given parent.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.kankan.ui.view.AutoScrollAdView;

public final class HeadviewHomeBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AutoScrollAdView avpAdBars;

  @NonNull
  public final ImageView ivYoutubeLogo;

  @NonNull
  public final ConstraintLayout lyYoutube;

  @NonNull
  public final TextView tvInApp;

  @NonNull
  public final TextView tvNeedVpn;

  public HeadviewHomeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AutoScrollAdView avpAdBars, @NonNull ImageView ivYoutubeLogo,
      @NonNull ConstraintLayout lyYoutube, @NonNull TextView tvInApp, @NonNull TextView tvNeedVpn) {
    this.rootView = rootView;
    this.avpAdBars = avpAdBars;
    this.ivYoutubeLogo = ivYoutubeLogo;
    this.lyYoutube = lyYoutube;
    this.tvInApp = tvInApp;
    this.tvNeedVpn = tvNeedVpn;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadviewHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadviewHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and attached separately below, so bind receives the
    // same View in both cases, with layout params taken from parent when one is given.
    View root = inflater.inflate(R.layout.headview_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadviewHomeBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups run in field order. The first null jumps past the return to the error path,
    // with id still set to that view's ID.
    missingId: {
      id = R.id.avpAdBars;
      // findChildViewById returns null when no child has this ID. Its generic return type lets it
      // assign straight to AutoScrollAdView, so a view of another class under this ID fails with
      // ClassCastException instead.
      AutoScrollAdView avpAdBars = ViewBindings.findChildViewById(rootView, id);
      if (avpAdBars == null) {
        break missingId;
      }

      id = R.id.ivYoutubeLogo;
      ImageView ivYoutubeLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivYoutubeLogo == null) {
        break missingId;
      }

      id = R.id.lyYoutube;
      ConstraintLayout lyYoutube = ViewBindings.findChildViewById(rootView, id);
      if (lyYoutube == null) {
        break missingId;
      }

      id = R.id.tvInApp;
      TextView tvInApp = ViewBindings.findChildViewById(rootView, id);
      if (tvInApp == null) {
        break missingId;
      }

      id = R.id.tvNeedVpn;
      TextView tvNeedVpn = ViewBindings.findChildViewById(rootView, id);
      if (tvNeedVpn == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new HeadviewHomeBinding((LinearLayoutCompat) rootView, avpAdBars, ivYoutubeLogo,
          lyYoutube, tvInApp, tvNeedVpn);
    }
    // Only reached after a break; the resource name makes the message readable instead of showing
    // a bare integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to a layout whose ScrollView root contains a RecyclerView and four TextViews.
 * Callers obtain an instance through inflate or bind, and inflate always finishes in bind. bind
 * looks up the five children in a fixed order and builds the binding only when every one is
 * present. The views sit in public final fields, so a binding refers to one inflated tree for its
 * whole life.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ActivityBuyPointsBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final RecyclerView rvPoints;

  @NonNull
  public final TextView tvAccountTips;

  @NonNull
  public final TextView tvConsumeRecords;

  @NonNull
  public final TextView tvCurPoints;

  @NonNull
  public final TextView tvRechargeRecords;

  /**
   * Takes the root and the five children in the same order bind finds them; no checks happen here,
   * so direct callers must pass real views.
   */
  public ActivityBuyPointsBinding(@NonNull ScrollView rootView, @NonNull RecyclerView rvPoints,
      @NonNull TextView tvAccountTips, @NonNull TextView tvConsumeRecords,
      @NonNull TextView tvCurPoints, @NonNull TextView tvRechargeRecords) {
    this.rootView = rootView;
    this.rvPoints = rvPoints;
    this.tvAccountTips = tvAccountTips;
    this.tvConsumeRecords = tvConsumeRecords;
    this.tvCurPoints = tvCurPoints;
    this.tvRechargeRecords = tvRechargeRecords;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuyPointsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps only the layout params it declares itself and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and then added manually, which keeps the value passed to
    // bind equal to the layout root.
    View root = inflater.inflate(R.layout.activity_buy_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuyPointsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported.
    int id;
    // Lookups run rvPoints, tvAccountTips, tvConsumeRecords, tvCurPoints, tvRechargeRecords; if
    // both tvAccountTips and tvCurPoints are missing, the break happens at tvAccountTips and only
    // that id is reported.
    missingId: {
      id = R.id.rvPoints;
      RecyclerView rvPoints = ViewBindings.findChildViewById(rootView, id);
      if (rvPoints == null) {
        break missingId;
      }

      id = R.id.tvAccountTips;
      TextView tvAccountTips = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountTips == null) {
        break missingId;
      }

      id = R.id.tvConsumeRecords;
      TextView tvConsumeRecords = ViewBindings.findChildViewById(rootView, id);
      if (tvConsumeRecords == null) {
        break missingId;
      }

      id = R.id.tvCurPoints;
      TextView tvCurPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvCurPoints == null) {
        break missingId;
      }

      id = R.id.tvRechargeRecords;
      TextView tvRechargeRecords = ViewBindings.findChildViewById(rootView, id);
      if (tvRechargeRecords == null) {
        break missingId;
      }

      // The cast needs a ScrollView root; any other root type throws ClassCastException here
      // instead of the missing-view error.
      return new ActivityBuyPointsBinding((ScrollView) rootView, rvPoints, tvAccountTips,
          tvConsumeRecords, tvCurPoints, tvRechargeRecords);
    }
    // id holds whichever lookup failed last, and its resource name is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the activity_netdisk_list layout so callers can reach
 * them without their own id lookups. Either inflate overload creates the view tree and hands it to
 * bind. bind finds seven child views by id and builds the binding through the constructor, or
 * throws at the first one that is absent. The ScrollView root and every field stay fixed once the
 * binding is built, and getRoot returns that same root.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.zalberix.R;

/**
 * Instances come from bind; a direct constructor call skips the id checks, so its arguments must
 * already be the matching views.
 */
public final class ActivityNetdiskListBinding implements ViewBinding {
  /**
   * Top of the inflated tree; bind casts it to ScrollView, so a layout whose root is another type
   * fails there with ClassCastException.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageView ivCloseSpeedSolution;

  @NonNull
  public final ImageView ivSpeedSolutionArrow;

  @NonNull
  public final LinearLayout llSpeedSolution;

  @NonNull
  public final SuperTextView stvAliyunNetdisk;

  @NonNull
  public final SuperTextView stvBaiduNetdisk;

  @NonNull
  public final SuperTextView stvQuarkNetdisk;

  @NonNull
  public final TextView tvSpeedSolution;

  public ActivityNetdiskListBinding(@NonNull ScrollView rootView,
      @NonNull ImageView ivCloseSpeedSolution, @NonNull ImageView ivSpeedSolutionArrow,
      @NonNull LinearLayout llSpeedSolution, @NonNull SuperTextView stvAliyunNetdisk,
      @NonNull SuperTextView stvBaiduNetdisk, @NonNull SuperTextView stvQuarkNetdisk,
      @NonNull TextView tvSpeedSolution) {
    this.rootView = rootView;
    this.ivCloseSpeedSolution = ivCloseSpeedSolution;
    this.ivSpeedSolutionArrow = ivSpeedSolutionArrow;
    this.llSpeedSolution = llSpeedSolution;
    this.stvAliyunNetdisk = stvAliyunNetdisk;
    this.stvBaiduNetdisk = stvBaiduNetdisk;
    this.stvQuarkNetdisk = stvQuarkNetdisk;
    this.tvSpeedSolution = tvSpeedSolution;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Narrows the ViewBinding return type to ScrollView, so callers get the root without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityNetdiskListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the root's layout_ attributes
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetdiskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; parent, when given, only supplies layout params for the root, so
    // attachment happens only through the explicit addView below.
    View root = inflater.inflate(R.layout.activity_netdisk_list, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetdiskListBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.ivCloseSpeedSolution;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when the id is absent.
      ImageView ivCloseSpeedSolution = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseSpeedSolution == null) {
        break missingId;
      }

      id = R.id.ivSpeedSolutionArrow;
      ImageView ivSpeedSolutionArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedSolutionArrow == null) {
        break missingId;
      }

      id = R.id.llSpeedSolution;
      LinearLayout llSpeedSolution = ViewBindings.findChildViewById(rootView, id);
      if (llSpeedSolution == null) {
        break missingId;
      }

      id = R.id.stvAliyunNetdisk;
      SuperTextView stvAliyunNetdisk = ViewBindings.findChildViewById(rootView, id);
      if (stvAliyunNetdisk == null) {
        break missingId;
      }

      id = R.id.stvBaiduNetdisk;
      SuperTextView stvBaiduNetdisk = ViewBindings.findChildViewById(rootView, id);
      if (stvBaiduNetdisk == null) {
        break missingId;
      }

      id = R.id.stvQuarkNetdisk;
      SuperTextView stvQuarkNetdisk = ViewBindings.findChildViewById(rootView, id);
      if (stvQuarkNetdisk == null) {
        break missingId;
      }

      id = R.id.tvSpeedSolution;
      TextView tvSpeedSolution = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedSolution == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the checks run in field order, so when
      // several views are absent the first in this order is the one reported.
      return new ActivityNetdiskListBinding((ScrollView) rootView, ivCloseSpeedSolution,
          ivSpeedSolutionArrow, llSpeedSolution, stvAliyunNetdisk, stvBaiduNetdisk, stvQuarkNetdisk,
          tvSpeedSolution);
    }
    // Reached only through a break. getResourceName gives "package:type/entry", e.g.
    // "com.zalberix:id/tvSpeedSolution".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

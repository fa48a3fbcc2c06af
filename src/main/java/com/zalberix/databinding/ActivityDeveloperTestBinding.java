/*
 * Gives typed access to a layout whose LinearLayout root holds three Buttons, two EditTexts, a
 * nested LinearLayout and two SwitchCompat toggles. inflate creates the view tree and always hands
 * it to bind. bind resolves the eight children by id in declaration order and either returns a
 * binding with every field set or throws naming the first id it could not find. Instances are
 * immutable holders; all behaviour attached to these views lives in the code that uses the
 * binding.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ActivityDeveloperTestBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnGivePoints;

  @NonNull
  public final Button btnMergeSubtitle;

  @NonNull
  public final Button btnOpenUrl;

  @NonNull
  public final EditText etGivePoints;

  @NonNull
  public final EditText etUrl;

  @NonNull
  public final LinearLayout lyGivePoints;

  @NonNull
  public final SwitchCompat swShowTestProducts;

  @NonNull
  public final SwitchCompat swTestEnv;

  /**
   * Stores all nine views without validation; bind is the only path shown that guarantees none of
   * them is null.
   */
  public ActivityDeveloperTestBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnGivePoints, @NonNull Button btnMergeSubtitle, @NonNull Button btnOpenUrl,
      @NonNull EditText etGivePoints, @NonNull EditText etUrl, @NonNull LinearLayout lyGivePoints,
      @NonNull SwitchCompat swShowTestProducts, @NonNull SwitchCompat swTestEnv) {
    this.rootView = rootView;
    this.btnGivePoints = btnGivePoints;
    this.btnMergeSubtitle = btnMergeSubtitle;
    this.btnOpenUrl = btnOpenUrl;
    this.etGivePoints = etGivePoints;
    this.etUrl = etUrl;
    this.lyGivePoints = lyGivePoints;
    this.swShowTestProducts = swShowTestProducts;
    this.swTestEnv = swTestEnv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeveloperTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeveloperTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned root is the layout root itself; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_developer_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeveloperTestBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported.
    int id;
    // Eight lookups run from btnGivePoints to swTestEnv; if etUrl and swTestEnv are both missing,
    // the break happens at etUrl, and later lookups never run.
    missingId: {
      id = R.id.btnGivePoints;
      Button btnGivePoints = ViewBindings.findChildViewById(rootView, id);
      if (btnGivePoints == null) {
        break missingId;
      }

      id = R.id.btnMergeSubtitle;
      Button btnMergeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (btnMergeSubtitle == null) {
        break missingId;
      }

      id = R.id.btnOpenUrl;
      Button btnOpenUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenUrl == null) {
        break missingId;
      }

      id = R.id.etGivePoints;
      EditText etGivePoints = ViewBindings.findChildViewById(rootView, id);
      if (etGivePoints == null) {
        break missingId;
      }

      id = R.id.etUrl;
      EditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      id = R.id.lyGivePoints;
      LinearLayout lyGivePoints = ViewBindings.findChildViewById(rootView, id);
      if (lyGivePoints == null) {
        break missingId;
      }

      id = R.id.swShowTestProducts;
      // The lookup is generic, so the cast to SwitchCompat happens at this assignment; a view of
      // another type with this id would throw ClassCastException here rather than reach the
      // missing-view error.
      SwitchCompat swShowTestProducts = ViewBindings.findChildViewById(rootView, id);
      if (swShowTestProducts == null) {
        break missingId;
      }

      id = R.id.swTestEnv;
      SwitchCompat swTestEnv = ViewBindings.findChildViewById(rootView, id);
      if (swTestEnv == null) {
        break missingId;
      }

      // The cast requires the root of the tree to be a LinearLayout.
      return new ActivityDeveloperTestBinding((LinearLayout) rootView, btnGivePoints,
          btnMergeSubtitle, btnOpenUrl, etGivePoints, etUrl, lyGivePoints, swShowTestProducts,
          swTestEnv);
    }
    // Converts the failed id to its resource name so the message identifies which of the eight
    // views is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

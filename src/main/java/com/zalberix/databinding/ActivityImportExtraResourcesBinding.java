/*
 * Ties the activity_import_extra_resources layout to nine SuperTextView rows held under a
 * LinearLayoutCompat root. inflate builds the tree and hands it to bind, which looks up every row
 * by id in a fixed order and fails fast on the first one that is absent, so a returned binding has
 * all nine fields set. The fields are final, so a binding stays tied to one inflated tree for its
 * life.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.zalberix.R;

public final class ActivityImportExtraResourcesBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final SuperTextView stvBT;

  @NonNull
  public final SuperTextView stvGallery;

  @NonNull
  public final SuperTextView stvLocalFile;

  @NonNull
  public final SuperTextView stvMagnet;

  @NonNull
  public final SuperTextView stvNetdisk;

  @NonNull
  public final SuperTextView stvOtherApp;

  @NonNull
  public final SuperTextView stvPc;

  @NonNull
  public final SuperTextView stvUpan;

  @NonNull
  public final SuperTextView stvUrl;

  public ActivityImportExtraResourcesBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull SuperTextView stvBT, @NonNull SuperTextView stvGallery,
      @NonNull SuperTextView stvLocalFile, @NonNull SuperTextView stvMagnet,
      @NonNull SuperTextView stvNetdisk, @NonNull SuperTextView stvOtherApp,
      @NonNull SuperTextView stvPc, @NonNull SuperTextView stvUpan,
      @NonNull SuperTextView stvUrl) {
    this.rootView = rootView;
    this.stvBT = stvBT;
    this.stvGallery = stvGallery;
    this.stvLocalFile = stvLocalFile;
    this.stvMagnet = stvMagnet;
    this.stvNetdisk = stvNetdisk;
    this.stvOtherApp = stvOtherApp;
    this.stvPc = stvPc;
    this.stvUpan = stvUpan;
    this.stvUrl = stvUrl;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportExtraResourcesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-supplied layout parameters and is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportExtraResourcesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the inflater never adds the view itself. When attachToParent
    // is true, the explicit addView below does it, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_import_extra_resources, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImportExtraResourcesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming exactly the
    // row that was not found. For example, with stvBT and stvGallery present but stvLocalFile
    // absent, the third check breaks and the message names stvLocalFile. Reordering the steps
    // changes which id is reported when several are missing.
    missingId: {
      id = R.id.stvBT;
      SuperTextView stvBT = ViewBindings.findChildViewById(rootView, id);
      if (stvBT == null) {
        break missingId;
      }

      id = R.id.stvGallery;
      SuperTextView stvGallery = ViewBindings.findChildViewById(rootView, id);
      if (stvGallery == null) {
        break missingId;
      }

      id = R.id.stvLocalFile;
      SuperTextView stvLocalFile = ViewBindings.findChildViewById(rootView, id);
      if (stvLocalFile == null) {
        break missingId;
      }

      id = R.id.stvMagnet;
      SuperTextView stvMagnet = ViewBindings.findChildViewById(rootView, id);
      if (stvMagnet == null) {
        break missingId;
      }

      id = R.id.stvNetdisk;
      SuperTextView stvNetdisk = ViewBindings.findChildViewById(rootView, id);
      if (stvNetdisk == null) {
        break missingId;
      }

      id = R.id.stvOtherApp;
      SuperTextView stvOtherApp = ViewBindings.findChildViewById(rootView, id);
      if (stvOtherApp == null) {
        break missingId;
      }

      id = R.id.stvPc;
      SuperTextView stvPc = ViewBindings.findChildViewById(rootView, id);
      if (stvPc == null) {
        break missingId;
      }

      id = R.id.stvUpan;
      SuperTextView stvUpan = ViewBindings.findChildViewById(rootView, id);
      if (stvUpan == null) {
        break missingId;
      }

      id = R.id.stvUrl;
      SuperTextView stvUrl = ViewBindings.findChildViewById(rootView, id);
      if (stvUrl == null) {
        break missingId;
      }

      return new ActivityImportExtraResourcesBinding((LinearLayoutCompat) rootView, stvBT,
          stvGallery, stvLocalFile, stvMagnet, stvNetdisk, stvOtherApp, stvPc, stvUpan, stvUrl);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form for the message, and throws Resources.NotFoundException if the id is
    // not in the resources of rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the local_res_import_description layout, a LinearLayout with four text views. inflate
 * builds the tree and passes it to bind, which finds tvDes2, tvDes3, tvDes4 and tvLocalPathDes in
 * that order. It returns a holder with final fields for them and the root; the first view not
 * found stops binding with an exception naming it.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class LocalResImportDescriptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvDes2;

  @NonNull
  public final TextView tvDes3;

  @NonNull
  public final TextView tvDes4;

  @NonNull
  public final TextView tvLocalPathDes;

  public LocalResImportDescriptionBinding(@NonNull LinearLayout rootLayout,
      @NonNull TextView tvDes2, @NonNull TextView tvDes3, @NonNull TextView tvDes4,
      @NonNull TextView tvLocalPathDes) {
    this.rootLayout = rootLayout;
    this.tvDes2 = tvDes2;
    this.tvDes3 = tvDes3;
    this.tvDes4 = tvDes4;
    this.tvLocalPathDes = tvLocalPathDes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LocalResImportDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocalResImportDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, only supplies layout params; attaching happens in the explicit addView
    // below, and asking to attach with a null parent fails there.
    View root = inflater.inflate(R.layout.local_res_import_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalResImportDescriptionBinding bind(@NonNull View rootView) {
    // Tracks the id of the view being looked up so a missing one can be reported.
    int id;
    // Break target for every failed lookup. id always holds the id last searched: with tvDes3
    // absent it holds R.id.tvDes3, and the later views are not searched.
    missingId: {
      id = R.id.tvDes2;
      TextView tvDes2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDes2 == null) {
        break missingId;
      }

      id = R.id.tvDes3;
      TextView tvDes3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDes3 == null) {
        break missingId;
      }

      id = R.id.tvDes4;
      TextView tvDes4 = ViewBindings.findChildViewById(rootView, id);
      if (tvDes4 == null) {
        break missingId;
      }

      id = R.id.tvLocalPathDes;
      TextView tvLocalPathDes = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalPathDes == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, and only after all four
      // children were found.
      return new LocalResImportDescriptionBinding((LinearLayout) rootView, tvDes2, tvDes3, tvDes4,
          tvLocalPathDes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

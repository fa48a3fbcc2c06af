/*
 * Binds the activity_set layout, a LinearLayout root holding three SuperTextView rows and two
 * TextViews, each exposed as a final field. Both inflate overloads build the root and pass it to
 * bind. bind resolves the five children in declaration order and either returns a fully populated
 * binding or throws, naming the first ID it could not find. Every listed ID must therefore stay
 * present under the root, since no field can be left null.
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

import com.allen.library.SuperTextView;
import com.zalberix.R;

public final class ActivitySetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final SuperTextView stvClearCache;

  @NonNull
  public final SuperTextView stvDownloadSet;

  @NonNull
  public final SuperTextView stvPlayerSet;

  @NonNull
  public final TextView tvAccountWrittenOff;

  @NonNull
  public final TextView tvLogout;

  public ActivitySetBinding(@NonNull LinearLayout rootLayout,
      @NonNull SuperTextView stvClearCache, @NonNull SuperTextView stvDownloadSet,
      @NonNull SuperTextView stvPlayerSet, @NonNull TextView tvAccountWrittenOff,
      @NonNull TextView tvLogout) {
    this.rootLayout = rootLayout;
    this.stvClearCache = stvClearCache;
    this.stvDownloadSet = stvDownloadSet;
    this.stvPlayerSet = stvPlayerSet;
    this.tvAccountWrittenOff = tvAccountWrittenOff;
    this.tvLogout = tvLogout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrows ViewBinding's View return type to LinearLayout, returning the field that bind set.
    return rootLayout;
  }

  @NonNull
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout parameters from,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_set, parent, false);
    // Attaching by hand after inflating with attachToRoot false keeps root pointing at the
    // inflated layout itself. With attachToRoot true, LayoutInflater.inflate would return the
    // parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.stvClearCache;
      SuperTextView stvClearCache = ViewBindings.findChildViewById(rootView, id);
      if (stvClearCache == null) {
        break missingId;
      }

      id = R.id.stvDownloadSet;
      SuperTextView stvDownloadSet = ViewBindings.findChildViewById(rootView, id);
      if (stvDownloadSet == null) {
        break missingId;
      }

      id = R.id.stvPlayerSet;
      SuperTextView stvPlayerSet = ViewBindings.findChildViewById(rootView, id);
      if (stvPlayerSet == null) {
        break missingId;
      }

      id = R.id.tvAccountWrittenOff;
      TextView tvAccountWrittenOff = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountWrittenOff == null) {
        break missingId;
      }

      id = R.id.tvLogout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      return new ActivitySetBinding((LinearLayout) rootView, stvClearCache, stvDownloadSet,
          stvPlayerSet, tvAccountWrittenOff, tvLogout);
    }
    // getResourceName turns the integer ID into its full resource name for the message. Lookups
    // stop at the first miss, so if tvAccountWrittenOff and tvLogout are both absent, only
    // tvAccountWrittenOff is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

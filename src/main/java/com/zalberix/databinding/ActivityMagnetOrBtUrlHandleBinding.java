/*
 * Ties the activity_magnet_or_bt_url_handle layout to a ScrollView root and four TextViews:
 * tvCopy, tvDownload, tvTitle and tvUrl. inflate creates the tree from that layout, and bind
 * resolves the four views in that order, stopping at the first missing one, so a constructed
 * binding has every field non-null.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ActivityMagnetOrBtUrlHandleBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUrl;

  public ActivityMagnetOrBtUrlHandleBinding(@NonNull ScrollView rootView,
      @NonNull TextView tvCopy, @NonNull TextView tvDownload, @NonNull TextView tvTitle,
      @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.tvCopy = tvCopy;
    this.tvDownload = tvDownload;
    this.tvTitle = tvTitle;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMagnetOrBtUrlHandleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMagnetOrBtUrlHandleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. addView below does it only on request, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_magnet_or_bt_url_handle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMagnetOrBtUrlHandleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned before every search so that at a break it still holds the failing view's
    // id. If tvCopy is found but tvDownload is not, the message names tvDownload, and tvTitle and
    // tvUrl are never searched.
    missingId: {
      id = R.id.tvCopy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      // This cast requires a ScrollView root. The four children found above are passed in the
      // constructor's parameter order.
      return new ActivityMagnetOrBtUrlHandleBinding((ScrollView) rootView, tvCopy, tvDownload,
          tvTitle, tvUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

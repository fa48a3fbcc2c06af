/*
 * Wraps the media_info_view layout, a ScrollView holding seventeen named child views, in an object
 * whose public final fields give typed access to those children. Callers either inflate the layout
 * through one of the two inflate methods or hand an already inflated view to bind. Both paths end
 * in bind, which looks up every child by id and builds the instance. The object keeps references
 * to the live views, so a change made through a field shows on screen, and it holds no other
 * state.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zalberix.R;

public final class MediaInfoViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the view it is given to ScrollView, so the layout's
   * top element must be a ScrollView or binding fails with a ClassCastException.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivPolyglot;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final ImageView ivReport;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivUserPic;

  @NonNull
  public final RelativeLayout rlUserInfo;

  @NonNull
  public final RecyclerView rvEpisode;

  /**
   * Declared as a MaterialButton, so the view carrying this id in the layout must be a
   * MaterialButton or a subclass; otherwise the assignment from the generic lookup in bind fails
   * with a ClassCastException.
   */
  @NonNull
  public final MaterialButton tvBuyMedia;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvMediaValidTime;

  @NonNull
  public final TextView tvMyPoints;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameTitle;

  @NonNull
  public final TextView tvSelectEpisode;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvUserName;

  public MediaInfoViewBinding(@NonNull ScrollView rootView, @NonNull ImageView ivDownload,
      @NonNull ImageView ivPolyglot, @NonNull ImageView ivRefresh, @NonNull ImageView ivReport,
      @NonNull ImageView ivShare, @NonNull ImageView ivUserPic,
      @NonNull RelativeLayout rlUserInfo, @NonNull RecyclerView rvEpisode,
      @NonNull MaterialButton tvBuyMedia, @NonNull TextView tvDescription,
      @NonNull TextView tvMediaValidTime, @NonNull TextView tvMyPoints, @NonNull TextView tvName,
      @NonNull TextView tvNameTitle, @NonNull TextView tvSelectEpisode, @NonNull TextView tvTip,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.ivDownload = ivDownload;
    this.ivPolyglot = ivPolyglot;
    this.ivRefresh = ivRefresh;
    this.ivReport = ivReport;
    this.ivShare = ivShare;
    this.ivUserPic = ivUserPic;
    this.rlUserInfo = rlUserInfo;
    this.rvEpisode = rvEpisode;
    this.tvBuyMedia = tvBuyMedia;
    this.tvDescription = tvDescription;
    this.tvMediaValidTime = tvMediaValidTime;
    this.tvMyPoints = tvMyPoints;
    this.tvName = tvName;
    this.tvNameTitle = tvNameTitle;
    this.tvSelectEpisode = tvSelectEpisode;
    this.tvTip = tvTip;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout parameters are generated for it, but attachToRoot is always
    // false, so the inflater returns the layout's own ScrollView rather than the parent; attaching
    // is done by hand next.
    View root = inflater.inflate(R.layout.media_info_view, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly and a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaInfoViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns every failed lookup into a jump to the error code after it, and only
    // a complete set of views reaches the return inside it. Lookups run in a fixed order, so when
    // several views are missing the first in that order is reported; e.g. with ivRefresh and tvTip
    // both absent, id is R.id.ivRefresh at the break and tvTip is never searched.
    missingId: {
      id = R.id.ivDownload;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.ivPolyglot;
      ImageView ivPolyglot = ViewBindings.findChildViewById(rootView, id);
      if (ivPolyglot == null) {
        break missingId;
      }

      id = R.id.ivRefresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.ivReport;
      ImageView ivReport = ViewBindings.findChildViewById(rootView, id);
      if (ivReport == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivUserPic;
      ImageView ivUserPic = ViewBindings.findChildViewById(rootView, id);
      if (ivUserPic == null) {
        break missingId;
      }

      id = R.id.rlUserInfo;
      RelativeLayout rlUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlUserInfo == null) {
        break missingId;
      }

      id = R.id.rvEpisode;
      RecyclerView rvEpisode = ViewBindings.findChildViewById(rootView, id);
      if (rvEpisode == null) {
        break missingId;
      }

      id = R.id.tvBuyMedia;
      MaterialButton tvBuyMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyMedia == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvMediaValidTime;
      TextView tvMediaValidTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaValidTime == null) {
        break missingId;
      }

      id = R.id.tvMyPoints;
      TextView tvMyPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvMyPoints == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNameTitle;
      TextView tvNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNameTitle == null) {
        break missingId;
      }

      id = R.id.tvSelectEpisode;
      TextView tvSelectEpisode = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectEpisode == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      return new MediaInfoViewBinding((ScrollView) rootView, ivDownload, ivPolyglot, ivRefresh,
          ivReport, ivShare, ivUserPic, rlUserInfo, rvEpisode, tvBuyMedia, tvDescription,
          tvMediaValidTime, tvMyPoints, tvName, tvNameTitle, tvSelectEpisode, tvTip, tvUserName);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // such as the app package followed by :id/ivRefresh in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view makes bind throw instead of returning a partial binding, so a layout that
    // lacks any of these ids fails here rather than later, when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the view_player_subtitle_list layout to typed fields, so callers can reach its subtitle
 * list, action icons, text labels and containers without repeated lookups. The inflate methods
 * build the view tree and pass its root to bind. bind looks up each required child by id in a
 * fixed order and builds the binding only once every lookup has succeeded. The root must be a
 * FrameLayout: it is cast for both rootView and lyDrawer, so those two fields refer to the same
 * view. A missing child stops binding with a NullPointerException that names the absent id.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class ViewPlayerSubtitleListBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind passes this same object as lyDrawer.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivAiAnalysisSelect;

  @NonNull
  public final ImageView ivAutoSegment;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivEditSubTitle;

  @NonNull
  public final ImageView ivKeepCenter;

  @NonNull
  public final ImageView ivNewWord;

  @NonNull
  public final ImageView ivOpenCtrl;

  @NonNull
  public final ImageView ivSearchSubTitle;

  /**
   * Not found by a child lookup: bind fills this with the root itself, so it is the same view as
   * rootView.
   */
  @NonNull
  public final FrameLayout lyDrawer;

  @NonNull
  public final LinearLayout lyFuncs;

  @NonNull
  public final ConstraintLayout lySlide;

  @NonNull
  public final LinearLayout lyThumbInfos;

  @NonNull
  public final RelativeLayout rlAddSubtitle;

  @NonNull
  public final SwipeRecyclerView rvSubTitle;

  @NonNull
  public final TextView tvAddSubtitle;

  @NonNull
  public final TextView tvAddSubtitleDes;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvSeriesNum;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only stores the references. The non-null contract is kept by bind, which calls this after all
   * lookups succeed, so direct callers must supply valid views themselves.
   */
  public ViewPlayerSubtitleListBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivAiAnalysisSelect, @NonNull ImageView ivAutoSegment,
      @NonNull ImageView ivCollect, @NonNull ImageView ivEditSubTitle,
      @NonNull ImageView ivKeepCenter, @NonNull ImageView ivNewWord, @NonNull ImageView ivOpenCtrl,
      @NonNull ImageView ivSearchSubTitle, @NonNull FrameLayout lyDrawer,
      @NonNull LinearLayout lyFuncs, @NonNull ConstraintLayout lySlide,
      @NonNull LinearLayout lyThumbInfos, @NonNull RelativeLayout rlAddSubtitle,
      @NonNull SwipeRecyclerView rvSubTitle, @NonNull TextView tvAddSubtitle,
      @NonNull TextView tvAddSubtitleDes, @NonNull TextView tvMore, @NonNull TextView tvSeriesNum,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivAiAnalysisSelect = ivAiAnalysisSelect;
    this.ivAutoSegment = ivAutoSegment;
    this.ivCollect = ivCollect;
    this.ivEditSubTitle = ivEditSubTitle;
    this.ivKeepCenter = ivKeepCenter;
    this.ivNewWord = ivNewWord;
    this.ivOpenCtrl = ivOpenCtrl;
    this.ivSearchSubTitle = ivSearchSubTitle;
    this.lyDrawer = lyDrawer;
    this.lyFuncs = lyFuncs;
    this.lySlide = lySlide;
    this.lyThumbInfos = lyThumbInfos;
    this.rlAddSubtitle = rlAddSubtitle;
    this.rvSubTitle = rvSubTitle;
    this.tvAddSubtitle = tvAddSubtitle;
    this.tvAddSubtitleDes = tvAddSubtitleDes;
    this.tvMore = tvMore;
    this.tvSeriesNum = tvSeriesNum;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload that inflates with no parent and no attachment, so the root gets no
   * parent-derived layout params until it is added somewhere.
   */
  @NonNull
  public static ViewPlayerSubtitleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPlayerSubtitleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that a given parent supplies layout params while the returned view
    // stays the layout root rather than the parent; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.view_player_subtitle_list, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already inflated tree whose root is this layout's top view, so it also works on a
   * view inflated elsewhere.
   */
  @NonNull
  public static ViewPlayerSubtitleListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a shared failure exit. Each failed lookup breaks out while id still
    // holds the id that was not found, so the exception names the first missing view in lookup
    // order. For example, if ivCollect is absent, id is R.id.ivCollect when the block is left, and
    // the later views are never searched.
    missingId: {
      id = R.id.ivAiAnalysisSelect;
      ImageView ivAiAnalysisSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivAiAnalysisSelect == null) {
        break missingId;
      }

      id = R.id.ivAutoSegment;
      ImageView ivAutoSegment = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoSegment == null) {
        break missingId;
      }

      id = R.id.ivCollect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.ivEditSubTitle;
      ImageView ivEditSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivEditSubTitle == null) {
        break missingId;
      }

      id = R.id.ivKeepCenter;
      ImageView ivKeepCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivKeepCenter == null) {
        break missingId;
      }

      id = R.id.ivNewWord;
      ImageView ivNewWord = ViewBindings.findChildViewById(rootView, id);
      if (ivNewWord == null) {
        break missingId;
      }

      id = R.id.ivOpenCtrl;
      ImageView ivOpenCtrl = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenCtrl == null) {
        break missingId;
      }

      id = R.id.ivSearchSubTitle;
      ImageView ivSearchSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchSubTitle == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a FrameLayout throws
      // ClassCastException here, before any of the later lookups run.
      FrameLayout lyDrawer = (FrameLayout) rootView;

      id = R.id.lyFuncs;
      LinearLayout lyFuncs = ViewBindings.findChildViewById(rootView, id);
      if (lyFuncs == null) {
        break missingId;
      }

      id = R.id.lySlide;
      ConstraintLayout lySlide = ViewBindings.findChildViewById(rootView, id);
      if (lySlide == null) {
        break missingId;
      }

      id = R.id.lyThumbInfos;
      LinearLayout lyThumbInfos = ViewBindings.findChildViewById(rootView, id);
      if (lyThumbInfos == null) {
        break missingId;
      }

      id = R.id.rlAddSubtitle;
      RelativeLayout rlAddSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (rlAddSubtitle == null) {
        break missingId;
      }

      id = R.id.rvSubTitle;
      SwipeRecyclerView rvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (rvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvAddSubtitle;
      TextView tvAddSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddSubtitle == null) {
        break missingId;
      }

      id = R.id.tvAddSubtitleDes;
      TextView tvAddSubtitleDes = ViewBindings.findChildViewById(rootView, id);
      if (tvAddSubtitleDes == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tvSeriesNum;
      TextView tvSeriesNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesNum == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the root is cast again for the rootView
      // field.
      return new ViewPlayerSubtitleListBinding((FrameLayout) rootView, ivAiAnalysisSelect,
          ivAutoSegment, ivCollect, ivEditSubTitle, ivKeepCenter, ivNewWord, ivOpenCtrl,
          ivSearchSubTitle, lyDrawer, lyFuncs, lySlide, lyThumbInfos, rlAddSubtitle, rvSubTitle,
          tvAddSubtitle, tvAddSubtitleDes, tvMore, tvSeriesNum, tvTitle);
    }
    // Turns the numeric id into its resource name so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the video_ctrl_view layout, a RelativeLayout root holding
 * standard widgets and many custom view classes, each found by ID. The two inflate methods inflate
 * that layout and pass its root to bind, and a caller holding an already inflated view can call
 * bind directly. bind resolves thirty-six required children in a fixed order and stops at the
 * first one absent with a NullPointerException naming it. On success the constructor stores every
 * found view, plus the root twice, as rootView and lyVideoCtrlRoot, in public final fields.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import com.zalberix.R;
import com.jallarix.common.ui.widget.IosLoadingView;
import com.jallarix.kankan.ui.view.HorizontalScrollLayout;
import com.jallarix.kankan.ui.view.MediaInfoView;
import com.jallarix.kankan.ui.view.MediaUrlInfoView;
import com.jallarix.kankan.ui.view.PlayerSubtitleListView;
import com.jallarix.kankan.ui.view.ShareBenifitView;
import com.jallarix.kankan.ui.view.SpeechCtrlView;
import com.jallarix.kankan.ui.view.VideoGestureView;
import com.jallarix.kankan.ui.view.VideoSegmentSelectorView;
import com.jallarix.kankan.ui.view.VideoShelterView;
import com.jallarix.kankan.ui.view.VideoSubtitleView;

public final class VideoCtrlViewBinding implements ViewBinding {
  /**
   * Same object as lyVideoCtrlRoot, since bind fills both from the view it receives; getRoot
   * returns this one.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SpeechCtrlView clRecordVoice;

  @NonNull
  public final CircleProgressView cpvMute;

  @NonNull
  public final FrameLayout flShareBenifit;

  @NonNull
  public final RelativeLayout flSlide;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final VideoGestureView gestureView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCloseMediaInfo;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final ImageView ivOpenSubListHorizontal;

  @NonNull
  public final ImageView ivSeekingAnim;

  @NonNull
  public final ImageView ivVideoCover;

  @NonNull
  public final ImageView ivVideoPaused;

  @NonNull
  public final FrameLayout lyBottom;

  /**
   * Held only as a plain View, so callers needing methods of a specific layout class must cast it
   * themselves.
   */
  @NonNull
  public final View lyBottomExpande;

  @NonNull
  public final LinearLayout lyProgress;

  @NonNull
  public final LinearLayout lyTop;

  /**
   * Not found by ID but set to the root itself, so it and rootView are two names for one view, and
   * anything done through either shows in both.
   */
  @NonNull
  public final RelativeLayout lyVideoCtrlRoot;

  @NonNull
  public final RelativeLayout lyVideoViews;

  @NonNull
  public final MediaInfoView mediaInfoView;

  @NonNull
  public final MediaUrlInfoView mediaUrlInfoView;

  @NonNull
  public final IosLoadingView pbBuffering;

  @NonNull
  public final SeekBar pbProgress;

  @NonNull
  public final VideoSegmentSelectorView segmentSelector;

  @NonNull
  public final HorizontalScrollLayout svMediaInfo;

  @NonNull
  public final TextView tvBuyTips;

  @NonNull
  public final TextView tvCtrlTips;

  @NonNull
  public final TextView tvCurTime;

  @NonNull
  public final TextView tvTimerClose;

  @NonNull
  public final TextView tvTopTitle;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final VideoShelterView vShelter;

  /**
   * Distinct from vSubListVertical despite the shared type: each is looked up under its own ID.
   */
  @NonNull
  public final PlayerSubtitleListView vSubListHorizontal;

  @NonNull
  public final PlayerSubtitleListView vSubListVertical;

  @NonNull
  public final VideoSubtitleView videoSubtitleView;

  @NonNull
  public final ShareBenifitView viewShareBenifit;

  /**
   * Stores each argument as given, with no checks; only bind guarantees non-null views. Eight
   * ImageView, six TextView and two PlayerSubtitleListView parameters sit side by side, so the
   * argument order in bind must match this list exactly, because a swap still compiles and ties a
   * field to the wrong view.
   */
  public VideoCtrlViewBinding(@NonNull RelativeLayout rootView,
      @NonNull SpeechCtrlView clRecordVoice, @NonNull CircleProgressView cpvMute,
      @NonNull FrameLayout flShareBenifit, @NonNull RelativeLayout flSlide,
      @NonNull FrameLayout flVideoContainer, @NonNull VideoGestureView gestureView,
      @NonNull ImageView ivBack, @NonNull ImageView ivCloseMediaInfo, @NonNull ImageView ivMore,
      @NonNull ImageView ivMute, @NonNull ImageView ivOpenSubListHorizontal,
      @NonNull ImageView ivSeekingAnim, @NonNull ImageView ivVideoCover,
      @NonNull ImageView ivVideoPaused, @NonNull FrameLayout lyBottom, @NonNull View lyBottomExpande,
      @NonNull LinearLayout lyProgress, @NonNull LinearLayout lyTop,
      @NonNull RelativeLayout lyVideoCtrlRoot, @NonNull RelativeLayout lyVideoViews,
      @NonNull MediaInfoView mediaInfoView, @NonNull MediaUrlInfoView mediaUrlInfoView,
      @NonNull IosLoadingView pbBuffering, @NonNull SeekBar pbProgress,
      @NonNull VideoSegmentSelectorView segmentSelector, @NonNull HorizontalScrollLayout svMediaInfo,
      @NonNull TextView tvBuyTips, @NonNull TextView tvCtrlTips, @NonNull TextView tvCurTime,
      @NonNull TextView tvTimerClose, @NonNull TextView tvTopTitle, @NonNull TextView tvTotalTime,
      @NonNull VideoShelterView vShelter, @NonNull PlayerSubtitleListView vSubListHorizontal,
      @NonNull PlayerSubtitleListView vSubListVertical,
      @NonNull VideoSubtitleView videoSubtitleView, @NonNull ShareBenifitView viewShareBenifit) {
    // Each field is assigned exactly once and, being final, cannot be replaced, so a binding
    // always points at the views found when it was built.
    this.rootView = rootView;
    this.clRecordVoice = clRecordVoice;
    this.cpvMute = cpvMute;
    this.flShareBenifit = flShareBenifit;
    this.flSlide = flSlide;
    this.flVideoContainer = flVideoContainer;
    this.gestureView = gestureView;
    this.ivBack = ivBack;
    this.ivCloseMediaInfo = ivCloseMediaInfo;
    this.ivMore = ivMore;
    this.ivMute = ivMute;
    this.ivOpenSubListHorizontal = ivOpenSubListHorizontal;
    this.ivSeekingAnim = ivSeekingAnim;
    this.ivVideoCover = ivVideoCover;
    this.ivVideoPaused = ivVideoPaused;
    this.lyBottom = lyBottom;
    this.lyBottomExpande = lyBottomExpande;
    this.lyProgress = lyProgress;
    this.lyTop = lyTop;
    this.lyVideoCtrlRoot = lyVideoCtrlRoot;
    this.lyVideoViews = lyVideoViews;
    this.mediaInfoView = mediaInfoView;
    this.mediaUrlInfoView = mediaUrlInfoView;
    this.pbBuffering = pbBuffering;
    this.pbProgress = pbProgress;
    this.segmentSelector = segmentSelector;
    this.svMediaInfo = svMediaInfo;
    this.tvBuyTips = tvBuyTips;
    this.tvCtrlTips = tvCtrlTips;
    this.tvCurTime = tvCurTime;
    this.tvTimerClose = tvTimerClose;
    this.tvTopTitle = tvTopTitle;
    this.tvTotalTime = tvTotalTime;
    this.vShelter = vShelter;
    this.vSubListHorizontal = vSubListHorizontal;
    this.vSubListVertical = vSubListVertical;
    this.videoSubtitleView = videoSubtitleView;
    this.viewShareBenifit = viewShareBenifit;
  }

  /**
   * Returns the narrowed RelativeLayout type, so callers can use RelativeLayout methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent: the root's layout_ attributes have nothing to build layout params
   * from, and the view stays unattached until the caller adds it.
   */
  @NonNull
  public static VideoCtrlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoCtrlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the call returns the layout's own root, which bind needs; parent
    // only supplies layout params at this point.
    View root = inflater.inflate(R.layout.video_ctrl_view, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      // addView with no index puts the root after any children parent already has.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view inflated from video_ctrl_view, wherever it was inflated; the root must be a
   * RelativeLayout because it is cast twice below.
   */
  @NonNull
  public static VideoCtrlViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // and its ID is reported.
    int id;
    // id is declared outside the labelled block so the ID set just before a failed lookup survives
    // the break.
    missingId: {
      id = R.id.clRecordVoice;
      // findChildViewById is generic and its result is cast to the local variable's type, so a
      // view found under the right ID but of another class raises ClassCastException instead of
      // the missing-view message.
      SpeechCtrlView clRecordVoice = ViewBindings.findChildViewById(rootView, id);
      if (clRecordVoice == null) {
        break missingId;
      }

      id = R.id.cpvMute;
      CircleProgressView cpvMute = ViewBindings.findChildViewById(rootView, id);
      if (cpvMute == null) {
        break missingId;
      }

      id = R.id.flShareBenifit;
      FrameLayout flShareBenifit = ViewBindings.findChildViewById(rootView, id);
      if (flShareBenifit == null) {
        break missingId;
      }

      id = R.id.flSlide;
      RelativeLayout flSlide = ViewBindings.findChildViewById(rootView, id);
      if (flSlide == null) {
        break missingId;
      }

      id = R.id.flVideoContainer;
      FrameLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoContainer == null) {
        break missingId;
      }

      id = R.id.gestureView;
      VideoGestureView gestureView = ViewBindings.findChildViewById(rootView, id);
      if (gestureView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCloseMediaInfo;
      ImageView ivCloseMediaInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseMediaInfo == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivMute;
      ImageView ivMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.ivOpenSubListHorizontal;
      ImageView ivOpenSubListHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenSubListHorizontal == null) {
        break missingId;
      }

      id = R.id.ivSeekingAnim;
      ImageView ivSeekingAnim = ViewBindings.findChildViewById(rootView, id);
      if (ivSeekingAnim == null) {
        break missingId;
      }

      id = R.id.ivVideoCover;
      ImageView ivVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCover == null) {
        break missingId;
      }

      id = R.id.ivVideoPaused;
      ImageView ivVideoPaused = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPaused == null) {
        break missingId;
      }

      id = R.id.lyBottom;
      FrameLayout lyBottom = ViewBindings.findChildViewById(rootView, id);
      if (lyBottom == null) {
        break missingId;
      }

      id = R.id.lyBottomExpande;
      View lyBottomExpande = ViewBindings.findChildViewById(rootView, id);
      if (lyBottomExpande == null) {
        break missingId;
      }

      id = R.id.lyProgress;
      LinearLayout lyProgress = ViewBindings.findChildViewById(rootView, id);
      if (lyProgress == null) {
        break missingId;
      }

      id = R.id.lyTop;
      LinearLayout lyTop = ViewBindings.findChildViewById(rootView, id);
      if (lyTop == null) {
        break missingId;
      }

      // No lookup and no change to id happen here. If the root is not a RelativeLayout,
      // ClassCastException is thrown at this cast, after the first eighteen lookups have run and
      // before the constructor call.
      RelativeLayout lyVideoCtrlRoot = (RelativeLayout) rootView;

      // The skipped lyVideoCtrlRoot step leaves id untouched, but this line overwrites it before
      // the lookup, so a missing lyVideoViews is still the one reported.
      id = R.id.lyVideoViews;
      RelativeLayout lyVideoViews = ViewBindings.findChildViewById(rootView, id);
      if (lyVideoViews == null) {
        break missingId;
      }

      id = R.id.mediaInfoView;
      MediaInfoView mediaInfoView = ViewBindings.findChildViewById(rootView, id);
      if (mediaInfoView == null) {
        break missingId;
      }

      id = R.id.mediaUrlInfoView;
      MediaUrlInfoView mediaUrlInfoView = ViewBindings.findChildViewById(rootView, id);
      if (mediaUrlInfoView == null) {
        break missingId;
      }

      id = R.id.pbBuffering;
      IosLoadingView pbBuffering = ViewBindings.findChildViewById(rootView, id);
      if (pbBuffering == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      SeekBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.segmentSelector;
      VideoSegmentSelectorView segmentSelector = ViewBindings.findChildViewById(rootView, id);
      if (segmentSelector == null) {
        break missingId;
      }

      id = R.id.svMediaInfo;
      HorizontalScrollLayout svMediaInfo = ViewBindings.findChildViewById(rootView, id);
      if (svMediaInfo == null) {
        break missingId;
      }

      id = R.id.tvBuyTips;
      TextView tvBuyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyTips == null) {
        break missingId;
      }

      id = R.id.tvCtrlTips;
      TextView tvCtrlTips = ViewBindings.findChildViewById(rootView, id);
      if (tvCtrlTips == null) {
        break missingId;
      }

      id = R.id.tvCurTime;
      TextView tvCurTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTime == null) {
        break missingId;
      }

      id = R.id.tvTimerClose;
      TextView tvTimerClose = ViewBindings.findChildViewById(rootView, id);
      if (tvTimerClose == null) {
        break missingId;
      }

      id = R.id.tvTopTitle;
      TextView tvTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.vShelter;
      VideoShelterView vShelter = ViewBindings.findChildViewById(rootView, id);
      if (vShelter == null) {
        break missingId;
      }

      // When both PlayerSubtitleListView IDs are absent, this one is checked first and so is the
      // one named.
      id = R.id.vSubListHorizontal;
      PlayerSubtitleListView vSubListHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (vSubListHorizontal == null) {
        break missingId;
      }

      id = R.id.vSubListVertical;
      PlayerSubtitleListView vSubListVertical = ViewBindings.findChildViewById(rootView, id);
      if (vSubListVertical == null) {
        break missingId;
      }

      id = R.id.videoSubtitleView;
      VideoSubtitleView videoSubtitleView = ViewBindings.findChildViewById(rootView, id);
      if (videoSubtitleView == null) {
        break missingId;
      }

      id = R.id.viewShareBenifit;
      ShareBenifitView viewShareBenifit = ViewBindings.findChildViewById(rootView, id);
      if (viewShareBenifit == null) {
        break missingId;
      }

      // Reached only when all thirty-six lookups succeed; the argument order here is what ties
      // each found view to its field.
      return new VideoCtrlViewBinding((RelativeLayout) rootView, clRecordVoice, cpvMute,
          flShareBenifit, flSlide, flVideoContainer, gestureView, ivBack, ivCloseMediaInfo, ivMore,
          ivMute, ivOpenSubListHorizontal, ivSeekingAnim, ivVideoCover, ivVideoPaused, lyBottom,
          lyBottomExpande, lyProgress, lyTop, lyVideoCtrlRoot, lyVideoViews, mediaInfoView,
          mediaUrlInfoView, pbBuffering, pbProgress, segmentSelector, svMediaInfo, tvBuyTips,
          tvCtrlTips, tvCurTime, tvTimerClose, tvTopTitle, tvTotalTime, vShelter,
          vSubListHorizontal, vSubListVertical, videoSubtitleView, viewShareBenifit);
    }
    // id still holds the last ID assigned before the break, which is the missing view's. The
    // message then reads, for example, "Missing required view with ID:
    // com.zalberix:id/tvCurTime". An ID unknown to these resources makes getResourceName throw
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    // With ivMute and tvTotalTime both absent, ivMute is met first, so only it is named;
    // tvTotalTime shows up only on a later bind, once ivMute exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

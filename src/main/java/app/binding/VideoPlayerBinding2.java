/*
 * Binds the video player layout, with a RelativeLayout root and typed references to its container,
 * gesture layer, control icons, lock overlay, dashboard, media info, seek bar, loading spinner,
 * scroll view, time and title labels and subtitle view. Both inflate overloads create the tree
 * from one layout resource and pass its root to bind. bind looks up eighteen child ids in a fixed
 * order and builds the binding only when all are found. A failed lookup ends in a
 * NullPointerException naming that id. The constructor takes twenty-two arguments, since bind
 * passes the root twice and also passes the mask layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.kankan.ui.view.MediaInfoView;
import com.jallarix.kankan.ui.view.VideoGestureView;
import com.jallarix.kankan.ui.view.VideoSubtitleView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import com.zalberix.R;

public final class VideoPlayerBinding2 implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final VideoGestureView gestureView;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final FrameLayout lockLayout;

  @NonNull
  public final LinearLayout llDashboard;

  @NonNull
  public final MediaInfoView mvInfo;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final CircularProgressBar progressBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeMax;

  @NonNull
  public final TextView videoSpeed;

  @NonNull
  public final TextView videoSizeView;

  @NonNull
  public final VideoSubtitleView vvSubtitle;

  /**
   * Callers normally reach this through bind, which checks each argument before passing it. Only
   * twenty of the arguments are stored in fields.
   */
  public VideoPlayerBinding2(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout containerLayout, @NonNull VideoGestureView gestureView,
      @NonNull ImageView ivLock, @NonNull ImageView ivBack, @NonNull ImageView ivShare,
      @NonNull ImageView ivMore, @NonNull ImageView ivPlay, @NonNull FrameLayout lockLayout,
      @NonNull LinearLayout maskLayout, @NonNull LinearLayout llDashboard,
      @NonNull RelativeLayout rootLayout,
      @NonNull MediaInfoView mvInfo, @NonNull SeekBar seekBar,
      @NonNull CircularProgressBar progressBar, @NonNull ScrollView scrollView,
      @NonNull TextView tvTitle, @NonNull TextView tvTime, @NonNull TextView tvTimeMax,
      @NonNull TextView videoSpeed, @NonNull TextView videoSizeView,
      @NonNull VideoSubtitleView vvSubtitle) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.gestureView = gestureView;
    this.ivLock = ivLock;
    this.ivBack = ivBack;
    this.ivShare = ivShare;
    this.ivMore = ivMore;
    this.ivPlay = ivPlay;
    this.lockLayout = lockLayout;
    this.llDashboard = llDashboard;
    this.mvInfo = mvInfo;
    this.seekBar = seekBar;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.tvTitle = tvTitle;
    this.tvTime = tvTime;
    this.tvTimeMax = tvTimeMax;
    this.videoSpeed = videoSpeed;
    this.videoSizeView = videoSizeView;
    this.vvSubtitle = vvSubtitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the root gets no parent layout params and is not attached
    // anywhere. The caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The parent only supplies layout params. Attaching waits for the check below, so bind always
    // receives the root of the new tree.
    View root = inflater.inflate(R.layout.layout_video_player2, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerBinding2 bind(@NonNull View rootView) {
    // id keeps the last looked-up view id, reported when that view is missing.
    int id;
    // Each lookup overwrites id before it runs, so a break leaves id at the first view that was
    // not found. For example, a missing ivPlayerShare stops the sequence before ivPlayerMore and
    // every later view is checked.
    missingId: {
      id = R.id.flPlayerContainer;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.vPlayerGesture;
      VideoGestureView gestureView = ViewBindings.findChildViewById(rootView, id);
      if (gestureView == null) {
        break missingId;
      }

      id = R.id.ivPlayerLock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.ivPlayerBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivPlayerShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivPlayerMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivPlayerPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.flPlayerLock;
      FrameLayout lockLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockLayout == null) {
        break missingId;
      }

      // The mask layout has to be present for bind to succeed. Its absence breaks to the throw
      // like any other required view.
      id = R.id.llPlayerMask;
      LinearLayout maskLayout = ViewBindings.findChildViewById(rootView, id);
      if (maskLayout == null) {
        break missingId;
      }

      id = R.id.llPlayerDashboard;
      LinearLayout llDashboard = ViewBindings.findChildViewById(rootView, id);
      if (llDashboard == null) {
        break missingId;
      }

      // This cast runs in the middle of the sequence, after llPlayerDashboard is found. A root
      // that is not a RelativeLayout therefore throws ClassCastException here, while a missing
      // view earlier in the order still produces the missing-ID message first.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.vPlayerMediaInfo;
      MediaInfoView mvInfo = ViewBindings.findChildViewById(rootView, id);
      if (mvInfo == null) {
        break missingId;
      }

      id = R.id.sbPlayerSeek;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.pbPlayerLoading;
      CircularProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.svPlayerScroll;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvPlayerTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvPlayerTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvPlayerTimeMax;
      TextView tvTimeMax = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeMax == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView videoSpeed = ViewBindings.findChildViewById(rootView, id);
      if (videoSpeed == null) {
        break missingId;
      }

      id = R.id.tvPlayerVideoSize;
      TextView videoSizeView = ViewBindings.findChildViewById(rootView, id);
      if (videoSizeView == null) {
        break missingId;
      }

      id = R.id.vPlayerSubtitle;
      VideoSubtitleView vvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (vvSubtitle == null) {
        break missingId;
      }

      // The same cast root is passed twice, once as rootView and once as rootLayout. This is the
      // only line that creates the binding, and it runs only after all eighteen lookups have
      // succeeded.
      return new VideoPlayerBinding2(rootLayout, containerLayout, gestureView, ivLock,
          ivBack, ivShare, ivMore, ivPlay, lockLayout, maskLayout, llDashboard, rootLayout, mvInfo,
          seekBar, progressBar, scrollView, tvTitle, tvTime, tvTimeMax, videoSpeed, videoSizeView,
          vvSubtitle);
    }
    // getResourceName converts the numeric id that failed into its package:type/entry name so the
    // exception names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

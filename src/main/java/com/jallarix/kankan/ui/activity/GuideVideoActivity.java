/*
 * Plays a guide video full screen and closes itself when the video ends, fails, or the cover image
 * is tapped. onCreate inflates the binding and wires the player. Completion and error both finish
 * the activity, the first rendered frame hides the wait spinner, and the gesture view can seek
 * through the player. onFirstStart shows the spinner and loads the path held by AboutPrefs, and
 * onDestroy hands teardown to the player view. The binding field is set only in onCreate, and the
 * other methods rely on that having run first.
 */
package com.jallarix.kankan.ui.activity;

import android.os.Bundle;
import android.view.View;

import app.binding.VideoPlayerBinding;
import app.core.AboutPrefs;
import app.ui.MediaPlayerControl;
import com.solratra.common.ui.activity.base.BaseActivity;
import com.jallarix.kankan.model.VideoPlayerListener;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class GuideVideoActivity extends BaseActivity {

    /**
     * Set in onCreate, and onFirstStart and onDestroy throw UninitializedPropertyAccessException
     * if they run while it is still null.
     */
    public VideoPlayerBinding binding;

    /**
     * Returns the field without the uninitialized check, for use by the anonymous listeners that
     * onCreate registers after the field is set.
     */
    public static final VideoPlayerBinding getBinding(final GuideVideoActivity activity) {
        return activity.binding;
    }

    /**
     * Target of the completion listener, which ignores the finished player and just closes the
     * activity.
     */
    public static final void finishOnCompletion(final GuideVideoActivity activity, final IMediaPlayer mediaPlayer) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        final VideoPlayerBinding binding = this.binding;
        VideoPlayerBinding binding2 = null;
        if (binding != null) {
            final View pbWaitRender = binding.progressBar;
            Intrinsics.checkNotNullExpressionValue(pbWaitRender, "binding.pbWaitRender");
            // The spinner stays visible until onVideoRenderingStart hides it when the first frame
            // is drawn.
            pbWaitRender.setVisibility(View.VISIBLE);
            final VideoPlayerBinding binding3 = this.binding;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                binding2 = binding3;
            }
            // The video source is whatever guide video path AboutPrefs returns at this moment.
            binding2.playerView.setVideoPath(AboutPrefs.INSTANCE.getGuideVideo());
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every other use of binding, since onFirstStart, onDestroy and all the
        // listeners read this field.
        this.binding = VideoPlayerBinding.inflate(this.getLayoutInflater());
        final GuideVideoActivity guideVideoActivity = this;
        VideoPlayerBinding binding = this.binding;
        VideoPlayerBinding binding2 = null;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        this.setContentView(binding.getRoot());
        VideoPlayerBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding3 = null;
        }
        // Playback reaching its end closes the guide.
        binding3.playerView.setOnCompletionListener((IMediaPlayer.OnCompletionListener) player -> finishOnCompletion(guideVideoActivity, player));
        VideoPlayerBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding4 = null;
        }
        // Of this listener's callbacks only onError and onVideoRenderingStart act, and the rest
        // are empty.
        binding4.playerView.addPlayerListener((VideoPlayerListener) new VideoPlayerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onError(@NotNull final String error, @Nullable final Exception n) {
                Intrinsics.checkNotNullParameter(error, "error");
                // Any playback error closes the guide rather than leaving a blank player, and the
                // error text and exception go unused.
                guideVideoActivity.finish();
            }

            @Override
            public void onVideoRenderingStart() {
                final View pbWaitRender = GuideVideoActivity.getBinding(guideVideoActivity).progressBar;
                Intrinsics.checkNotNullExpressionValue(pbWaitRender, "binding.pbWaitRender");
                pbWaitRender.setVisibility(View.GONE);
            }

            @Override
            public void onSeekStart(final long n, final long n2) {
            }

            @Override
            public void onSeekComplete() {
            }

            @Override
            public void onTimeChange(final long n, final long n2) {
            }

            @Override
            public void onDuration(final long n) {
            }

            @Override
            public void onVideoSizeChanged(final int n, final int n2) {
            }

            @Override
            public void onSpeedChanged(final float n) {
            }
        });
        VideoPlayerBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding5 = null;
        }
        // Only seeking and the duration and position queries reach the player, which lets gestures
        // scrub the video, while start, pause, stop and reset do nothing.
        binding5.gestureView.setGestureListener((MediaPlayerControl) new MediaPlayerControl() {
            @Override
            public void start() {
            }

            @Override
            public void pause() {
            }

            @Override
            public void stop() {
            }

            @Override
            public void reset() {
            }

            @Override
            public void seekTo(final int n) {
                GuideVideoActivity.getBinding(guideVideoActivity).playerView.seekTo(n);
            }

            @Override
            public int getDuration() {
                return GuideVideoActivity.getBinding(guideVideoActivity).playerView.getDuration();
            }

            @Override
            public int getCurrentPosition() {
                return GuideVideoActivity.getBinding(guideVideoActivity).playerView.getCurrentPosition();
            }
        });
        final VideoPlayerBinding binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            binding2 = binding6;
        }
        // Tapping the cover image closes the guide before the video ends.
        binding2.coverImage.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                guideVideoActivity.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final VideoPlayerBinding binding = this.binding;
        if (binding != null) {
            // Lets the player view release its resources when the activity is destroyed.
            binding.playerView.onDestroy();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
    }
}

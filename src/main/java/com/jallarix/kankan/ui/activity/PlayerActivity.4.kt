package com.jallarix.kankan.ui.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.OptIn
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlaybackException
import app.http.callback.DownloadManager
import app.http.callback.WatchTimeTracker
import app.media.DataDecryptor
import app.media.MediaUrlChecker
import app.translation.showStyledDialog
import app.utils2.AppLogger
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.kankan.logic.VideoTranscodeManager
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.MediaEpisode
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.model.VideoPlayerListener
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.service.PlayerService
import com.jallarix.kankan.ui.view.vlc.VlcVideoView
import com.jallarix.video.exoplayer.ExoVideoView
import java.io.File
import kotlin.math.abs
import util.NumberUtils

class PlayerActivity : BaseActivity() {

    private var playIndex = 0
    private var localFileInfo: VideoLocalFileInfo? = null
    private var sourceIndex = 0
    private var videoUrlInfo: VideoUrlInfo? = null
    private var mediaInfo: KannMediaInfo? = null
    private var episode: MediaEpisode? = null
    private var playerBinder: PlayerService.PlayerBinder? = null
    private var isPlaying = false
    private var isRetrying = false
    private var coverBitmap: Bitmap? = null
    private var durationMs = 0L
    private var frameIndex = 0
    private var downloadFlag = false
    private var isTranscoding = false
    private var isFirstPlay = true
    private val lazyDelegate: Lazy<*>
    private val serviceConnection: PlayerServiceConnection
    private var episodeIndex = 0

    @Retention(AnnotationRetention.RUNTIME)
    annotation class VideoPlayerType {
        companion object {
            const val Unknown = -1
            const val Exo = 0
            const val Vlc = 1
        }
    }

    /**
     * 初始化视频播放器，传入类型值。
     */
    fun createVideoView(@VideoPlayerType videoViewType: Int): IVideoView {
        val layout: FrameLayout
        val playerView: IVideoView
        // Any value other than Exo, including Unknown, builds the VLC view.
        if (videoViewType == VideoPlayerType.Exo) {
            // Inflated without a parent, so the XML root's layout params are dropped. They are set
            // below.
            val view = LayoutInflater.from(this@PlayerActivity).inflate(R.layout.exo_video_view, null) as ExoVideoView
            layout = view
            playerView = view
        } else {
            val view = VlcVideoView(this@PlayerActivity)
            layout = view
            playerView = view
        }

        // 设置ID
        layout.id = R.id.video_view
        // 设置背景颜色
        layout.setBackgroundColor(Color.BLACK)
        // 设置布局参数
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // 添加播放器状态监听器
        playerView.addPlayerStatusListener(object : VideoPlayerListener {
            /**
             * 当视频准备就绪开始播放时触发
             *
             */
            override fun onPrepared() {
                applyPrepared()

                // 判断是否等待了很久才开始播放，决定是否需要弹出下载提示
                if (lastPlayTime > 0 && DownloadManager.canDownloadNow()
                    && System.currentTimeMillis() - lastPlayTime > 3 * 1000
                    && vPlayerType == 2
                ) {
                    // When both flags are set, the prompt is skipped. lastPlayTime is cleared here
                    // because the early return bypasses the reset at the end of this method.
                    if (!NumberUtils.isNullOrFalse(videoUrlInfo?.isTed)
                        && !NumberUtils.isNullOrFalse(videoUrlInfo?.isYoutube)
                    ) {
                        lastPlayTime = 0
                        return
                    }

                    val mediaUri = videoView?.mediaUri?.toString() ?: "";

                    // Local paths, and the empty string when there is no view or URI, never
                    // prompt. The prefix also matches https.
                    if (mediaUri.startsWith("http")) {
                        val message = "第三方服务器可能不稳定，如果播放等待时间过长，您可以将视频下载到本地后再进行播放。" +
                                "是否立即下载？"
                        val dialog = MaterialAlertDialogBuilder(this@PlayerActivity)
                            .setTitle("提醒")
                            .setMessage(message)
                            .setPositiveButton("下载") { dialog, _ ->
                                val videoInfo = videoUrlInfo;

                                // videoUrlInfo is read when the button is clicked, so a null value
                                // at that point starts no download.
                                if (videoInfo != null) {
                                    DownloadManager.startDownload(videoInfo, null)
                                }

                                dialog.dismiss()
                            }
                            .setNegativeButton("取消") { dialog, _ ->
                                dialog.dismiss()
                            }
                        dialog.showStyledDialog()
                    }
                }

                // 重置上次播放时间
                lastPlayTime = 0;
            }

            /**
             * 当视频正在渲染第一帧图像时触发
             *
             */
            override fun onVideoRenderingStart() {
                // Loading is hidden at the first rendered frame, not at onPrepared.
                binding.videoCtrlView.hideLoading()
            }

            /**
             * 当视频总时长发生变化时触发
             *
             * @param duration 视频总时长（毫秒）
             */
            override fun onDuration(duration: Long) {
                binding.videoCtrlView.setDuration(duration)
            }

            /**
             * 当播放速度发生变化时触发
             *
             * @param speed 新的播放速度
             */
            override fun onSpeedChanged(speed: Float) {
                binding.videoCtrlView.setSpeed(speed)
            }

            /**
             * 播放器执行seek操作时触发
             *
             * @param isForward 是否为向前seek
             */
            override fun onSeekStart(isForward: Boolean) {
                onSeekDirection(isForward)
            }

            // Held per listener, so every newly created video view starts from 0.
            private var lastReportedTime = 0L

            /**
             * 当视频时间发生变化时触发
             *
             * @param time 当前播放时间（毫秒）
             * @param duration 视频总时长（毫秒）
             */
            override fun onTimeChange(time: Long, duration: Long) {
                // 重置重试次数
                if (duration > time) {
                    // Resets only while playback is before the end. time == duration, including 0
                    // and 0 before the duration is known, keeps the count.
                    retryCount = 0
                }

                // 记录播放时长
                WatchTimeTracker.onPlaybackProgress(time, vPlayerType);

                val subtitlePlayer = subtitlePlayer
                subtitlePlayer.onTimeChange2(time, duration)

                // 更新状态
                val diff = abs(time - lastReportedTime)
                // Throttles refreshes to playback moves of at least 10 s in either direction. From
                // 5000, time 15000 triggers, and a later seek back to 2000 triggers too (diff
                // 13000).
                if (diff >= 10 * 1000) {
                    refreshControls(force = false)

                    // Runs on the first refresh of this listener, and again whenever the last
                    // refresh landed at exactly 0.
                    if (lastReportedTime == 0L) {
                        updateTimeDisplay()
                    }

                    lastReportedTime = time;
                }
            }

            /**
             * 当视频分辨率发生变化时触发
             *
             * @param width 视频宽度
             * @param height 视频高度
             */
            override fun onVideoSizeChanged(width: Int, height: Int) {
                binding.videoCtrlView.setVideoSize(width, height)
            }

            /**
             * 播放错误时触发
             *
             * @param error 错误消息
             * @param exception 异常对象
             */
            @OptIn(UnstableApi::class)
            override fun onError(error: String, exception: Exception?) {
                // Tracking is reset on every error, before any retry or dialog.
                WatchTimeTracker.resetTracking("onError", vPlayerType);

                // 累计重试次数
                retryCount += 1;
                // 获取播放地址
                val playUrlFirst =
                    playInfo?.getVideoPlayUriFirstDownloaded(videoView) ?: ""
                var needPlayVlc = true;

                // 在线地址：未超过重试次数时重新播放，否则停止重试
                if (playUrlFirst.startsWith("http")) {
                    // retryCount is incremented before this check, so with maxRetry 3 the first
                    // three errors each retry and the fourth stops retrying.
                    if (retryCount <= maxRetry) {
                        if (mediaType == VideoPlayerType.Vlc) {
                            val hasLocalVideoFile = checkLocalVideo(
                                playInfo?.videoUri ?: "", playInfo?.name,
                                playInfo?.extension
                            );

                            if (hasLocalVideoFile) {
                                needPlayVlc = false;
                            }
                        }

                        // Passes 0 only when the current view is VLC and a local copy of the video
                        // exists, otherwise 1.
                        retryPlayer(if (needPlayVlc) 1 else 0);
                    } else {
                        AppLogger.debug("PlayerActivity  playError too manany times")

                        (playerView as FrameLayout).postDelayed({
                            resetPlayStatus();
                        }, 200L)
                    }
                } else {
                    val isExoError = exception is ExoPlaybackException
                    val isNetworkError = if (exception is ExoPlaybackException) {
                        exception.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
                                exception.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ||
                                exception.errorCode == PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE ||
                                exception.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS;

                    } else {
                        false;
                    };
                    val allowedVlc = isVlcFallbackAllowed(playInfo?.videoUri ?: "", playInfo?.name)

                    // The player switches to VLC on its own only when the source is not local, the
                    // current view is not VLC, VLC fallback is allowed and the error is not one of
                    // the network codes. Every other case shows the dialog.
                    if (isLocalSource || mediaType == VideoPlayerType.Vlc || !allowedVlc || isNetworkError) {
                        val builder = VerticalChoiceButtonView(this@PlayerActivity)
                            .setTitle("播放错误")
                            .setMessage1(error)

                        // Offered manually only when VLC is allowed and not already in use, for
                        // example for local sources or network errors.
                        if (mediaType != VideoPlayerType.Vlc && allowedVlc) {
                            builder.addButton("切换到万能播放器", R.color.app_yellow) {
                                switchVideoView(VideoPlayerType.Vlc);
                            }
                        }

                        // The transcode option needs an Exo error on a readable local file with a
                        // stream prefix, a name not ending in _t.mp4, and a detectType result
                        // below 1.
                        if (vPlayerType == VideoPlayerType.Exo && isExoError) {
                            val streamPrefix = MediaUrlChecker.findStreamPrefix(playInfo?.videoUri ?: "");

                            if (!streamPrefix.isNullOrBlank() &&
                                File(playInfo?.videoUri ?: "").exists() &&
                                File(playInfo?.videoUri ?: "").canRead() &&
                                !((playInfo?.videoUri ?: "").lowercase().endsWith("_t.mp4")) &&
                                DataDecryptor.detectType(playInfo?.videoUri ?: "") < 1
                            ) {
                                // The cast is guarded by isExoError in the enclosing condition.
                                val playerError = exception as ExoPlaybackException;
                                val errorType = playerError.type;

                                // Other error types, such as TYPE_REMOTE, get no transcode option.
                                if (errorType == ExoPlaybackException.TYPE_RENDERER
                                    || errorType == ExoPlaybackException.TYPE_UNEXPECTED
                                    || errorType == ExoPlaybackException.TYPE_SOURCE) {
                                    builder.addButton("转码为兼容性更好的mp4文件", R.color.app_yellow) {
                                        val manager = VideoTranscodeManager;

                                        // The activity closes only if the file was accepted into
                                        // the queue.
                                        if (manager.addToQueue(playInfo?.videoUri ?: "")) {
                                            finish()
                                        }
                                    }
                                }
                            }
                        }

                        builder.addButton("退出重新尝试", R.color.app_blue) {
                            finish()
                        }
                        builder.createDialog();
                    } else {
                        switchVideoView(VideoPlayerType.Vlc, true);
                    }
                }
            }

            /**
             * 视频播放结束时触发
             */
            override fun onPlayComplete() {
                subtitlePlayer.playNextSubtitle()
            }

            /**
             * 当缓冲状态发生变化时触发
             *
             * @param isBuffering true表示缓冲中，false表示缓冲结束
             */
            override fun onBufferingStatusChanged(isBuffering: Boolean) {
                // After retries are used up, the loading indicator stays visible even when
                // buffering ends.
                if (isBuffering || retryCount >= maxRetry) {
                    binding.videoCtrlView.showLoading()
                } else {
                    binding.videoCtrlView.hideLoading()
                }
            }

            /**
             * 播放器开始播放时触发
             */
            override fun onStart() {
                isPlaying = true;
                initPlayerFromService();
            }

            /**
             * 播放器停止播放时触发
             */
            override fun onStop() {
                isPlaying = false;

                // 记录播放时长
                WatchTimeTracker.resetTracking("onStop", vPlayerType);

                initPlayerFromService();
            }

            /**
             * 当开始播放Uri时触发
             */
            override fun onSetUri() {
                binding.videoCtrlView.showLoading()
            }

            private fun resetPlayStatus() {
                binding.videoCtrlView.showLoading();
                binding.videoCtrlView.setPlayStatus(true);
            }
        })

        return playerView
    }
}

/*
 * Wraps an ExoPlayer inside a PlayerView to serve the IVideoView contract. setMediaUri releases
 * any previous player and builds a new one, and the caller then drives playback with startPlay,
 * stopPlay, seekTo, setSpeed and audio-track changes. A seek, a speed or a play flag that arrives
 * before the first STATE_READY is kept in fields, and PlayerListener applies it once the player is
 * ready. The public methods and the listener share the prepared, started and seeking flags and the
 * duration, and releasePlayer resets the per-media state. While started, a repeating task reports
 * progress on the main thread, and a LoudnessEnhancer on the player's audio session gives boosts
 * above 1.0.
 */
package com.jallarix.video.exoplayer

import app.media.VideoSubtitleResolver
import app.media3.ExoPlayerFactory
import app.utils2.MainThreadExecutor
import app.util2.TaskScheduler
import android.content.Context
import android.graphics.Bitmap
import android.media.audiofx.LoudnessEnhancer
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import androidx.annotation.UiThread
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.jallarix.common.model.IPlayerStatusListener
import com.jallarix.common.util.LogRecorder
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.model.TrackInfo
import com.jallarix.kankan.model.VideoPlayerListener
import com.jallarix.kankan.model.VideoPlayerStatus
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ScheduledFuture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every listener in statusListeners gets every event. Listeners that are also VideoPlayerListener
 * get onSetUri and onVideoRenderingStart as well.
 */
@UnstableApi
class ExoVideoView(context: Context, attrs: AttributeSet?) : PlayerView(context, attrs), IVideoView {


    /**
     * Fit mode keeps the whole frame visible. Artwork and the built-in controller are off, so all
     * control goes through the IVideoView methods.
     */
    init {
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        useArtwork = false
        useController = false
    }


    /**
     * Source of the current player. The async duration lookup compares its result against this, so
     * a result for an older URI is dropped.
     */
    private var uri: Uri? = null
    /**
     * Read only when createPlayer hands it to ExoPlayerFactory, so headers set after setMediaUri
     * take effect with the next URI.
     */
    private var requestHeaders: MutableMap<String, String>? = null

    // 播放状态标志
    private var prepared = false  // 是否已经完成媒体准备（可查询时长/进度）
    /**
     * Kept apart from the player and not reset by releasePlayer. The first READY pushes it into
     * playWhenReady, so a startPlay made before preparation still starts playback.
     */
    private var started = false   // 是否已触发播放（对外"start/stop"语义）
    private var seeking = false   // 是否正在 seek 过程中
    private var renderingStarted = false  // 是否已渲染第一帧（用于 onVideoRenderingStart 回调）

    private var playerListener: Player.Listener? = null
    private var loudnessEnhancer: LoudnessEnhancer? = null  // 响度增强器（用于音量放大）

    //进度报告定时器（调度器只管调度，回调跑在它的线程，要切到主线程更新 UI）
    private var progressFuture: ScheduledFuture<*>? = null

    /**
     * Milliseconds held as an Int. 0 means unknown, and any value under 1000 counts as not yet
     * valid, so either the async lookup or the first READY may replace it.
     */
    private var duration: Int = 0
    /**
     * Last position seen by the ticker. getMediaCurrentTime returns it while no prepared player
     * exists, and releasePlayer sets it back to 0.
     */
    private var cachedPosition: Long = 0
    /**
     * Not reset on release. After a new URI, the first tick reports only if its position differs
     * from this old value by more than 10 ms.
     */
    private var lastReportedPosition: Long = 0
    /**
     * Copy-on-write, so a listener may add or remove itself while an event loop iterates. Adding
     * the same listener twice has no effect.
     */
    private val statusListeners = CopyOnWriteArraySet<IPlayerStatusListener>()

    // 播放速率（1.0 为正常速度）
    private var playbackRate: Float = 1f

    // 待执行的 seek 位置（未准备好时先记下来，准备好后再执行）
    private var pendingSeekMs: Long = -1L

    //音量增强倍数（1.0 为原始音量，>1.0 为增强）
    private var volumeBoost: Float = 1.0f


    /**
     * createPlayer passes this to ExoPlayerFactory for each new player. Every callback here has an
     * empty body.
     */
    @UnstableApi
    @Suppress("OVERRIDE_DEPRECATION")
    private val transferListener = object : TransferListener {
        override fun onTransferInitializing(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean
        ) {
        }

        override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {}
        override fun onBytesTransferred(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean,
            bytesTransferred: Int
        ) {
        }

        override fun onTransferEnd(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean
        ) {
        }
    }

    // 当前增益器绑定的 audio session id（-1 表示无）
    private var audioSessionId = -1
    /**
     * Boost factor the current enhancer was built with. Together with audioSessionId, it decides
     * whether applyLoudness keeps the existing enhancer.
     */
    private var appliedBoost = 1f

    override fun onContainerSizeChanged(width: Int, height: Int) {
        //ignore
    }

    /**
     * Uri.parse does not throw on bad input, so a malformed path still reaches setMediaUri and
     * shows up later as a player error.
     */
    override fun setMediaPath(path: String) {
        val uri = Uri.parse(path)
        setMediaUri(uri)
    }

    override fun setMediaRequestHeaders(defaultRequestProperties: MutableMap<String, String>?) {
        requestHeaders = defaultRequestProperties
    }

    /**
     * The release must come before ensurePlayer, because ensurePlayer returns early while a player
     * exists. The lookup result is applied on the main thread only if the URI is unchanged and no
     * valid duration has arrived. For example, a lookup returning 95000 is ignored if READY
     * already set 94800.
     */
    override fun setMediaUri(uri: Uri) {
        this.uri = uri
        this.duration = 0
        releasePlayer()
        ensurePlayer()
        for (lis in statusListeners) {
            if (lis is VideoPlayerListener) {
                lis.onSetUri()
            }
        }

        //异步获取时长，作为 ExoPlayer 未给出有效时长时的补充
        GlobalScope.launch {
            val videoDurationTime = VideoSubtitleResolver.lookupIndex(uri)
            // Results under 1000 are discarded, the same threshold the READY path uses.
            if (videoDurationTime >= 1000) {
                withContext(Dispatchers.Main) {
                    //这里因为是副流程，再看看是否没有被正常流程修复了
                    if (duration < 1000 && this@ExoVideoView.uri == uri) {
                        this@ExoVideoView.duration = videoDurationTime
                        for (lis in statusListeners) {
                            lis.onDuration(duration.toLong())
                        }
                    }
                }

            }
        }
    }

    /**
     * Null disables audio. A non-blank language selects by preference and drops any override.
     * Otherwise the track is matched by the key getAllAudioTrackInfos builds. The call does
     * nothing when there is no player.
     */
    override fun changeAudioTrack(audioTrackInfo: TrackInfo?) {
        val player = this.getPlayer() ?: return
        if (audioTrackInfo == null) {
            val trackSelectionParameters = player.trackSelectionParameters
            player.trackSelectionParameters = trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true)
                .clearOverrides()
                .build()
        } else if (!audioTrackInfo.language.isNullOrBlank()) {
            //优先使用语言选择
            val trackSelectionParameters = player.trackSelectionParameters
            player.trackSelectionParameters = trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
                .clearOverrides()
                .setPreferredAudioLanguages(audioTrackInfo.language)
                .build()
        } else {

            // Handle track selection
            val exoPlayer = player as ExoPlayer
            val defaultTrackSelector = exoPlayer.trackSelector as DefaultTrackSelector
            // currentMappedTrackInfo is null until the selector has mapped tracks, and then
            // nothing changes.
            val groups = defaultTrackSelector.currentMappedTrackInfo?.getTrackGroups(C.TRACK_TYPE_AUDIO)
            if (groups != null && groups.length > 0) {
                for (i in 0 until groups.length) {
                    val trackGroup: TrackGroup = groups.get(i)
                    // The key of each audio group's first track, built as in getAllAudioTrackInfos,
                    // is compared with trackIndexOrId. Each match replaces the audio override, so
                    // the last matching group wins.
                    val groupIndex = exoPlayer.currentTracks.groups.indexOfFirst { it.mediaTrackGroup == trackGroup }
                    // groupIndex counts all track groups, not only audio ones, just like the index
                    // in getAllAudioTrackInfos. A group missing from currentTracks gives -1, which
                    // matches only a key of "-1".
                    if ((trackGroup.getFormat(0).id?.toIntOrNull() ?: groupIndex).toString() == audioTrackInfo.trackIndexOrId) {
                        val trackSelectionParameters = exoPlayer.trackSelectionParameters
                        exoPlayer.trackSelectionParameters = trackSelectionParameters.buildUpon()
                            .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
                            .setOverrideForType(TrackSelectionOverride(trackGroup, 0))
                            .build()
                    }
                }
            }
        }

    }

    /**
     * Sets the player's own volume, separate from the enhancer gain. With no player nothing is
     * set, and nothing is remembered for a later player.
     */
    override fun disableVolume() {
        player?.volume = 0f
    }

    override fun enableVolume() {
        player?.volume = 1.0f
    }

    /**
     * Only the first format of each audio group is read. The key is that format's id when the id
     * parses as an integer, else the group's position among all groups. For example, a null id in
     * group 3 gives "3", and id "7" gives "7". The list is empty while tracks are unknown.
     */
    override fun getAllAudioTrackInfos(): MutableList<TrackInfo> {
        val list: MutableList<TrackInfo> = ArrayList(4)
        val tracks = player?.currentTracks
        if (tracks != null && tracks.isTypeSupported(C.TRACK_TYPE_AUDIO)) {
            tracks.groups.forEachIndexed { audioTrackIndex, group ->
                if (group.type == C.TRACK_TYPE_AUDIO && group.length > 0) {
                    val track = group.getTrackFormat(0)
                    val trackIndexOrId = (track.id?.toIntOrNull() ?: audioTrackIndex).toString()
                    list.add(TrackInfo(C.TRACK_TYPE_AUDIO, track.language, trackIndexOrId))
                }
            }
        }
        return list
    }

    override fun getCurrentFrame(): Bitmap? {
            // Returns a frame only when the surface is a TextureView. Any other surface gives
            // null.
            return (this.videoSurfaceView as? TextureView)?.bitmap
        }

    override fun getMediaCurrentTime(): Long {
        // Before the first READY the live position is not used. The last ticker value is returned
        // instead, which is 0 right after a URI change.
        if (player == null || !prepared) return cachedPosition
        return player?.currentPosition ?: 0L
    }

    override fun getMediaDuration(): Long {
        return duration.toLong()
    }

    override fun getMediaUri(): Uri? {
        return uri
    }

    /**
     * Returns the first selected audio group, keyed as in getAllAudioTrackInfos, so the result can
     * be passed back to changeAudioTrack.
     */
    override fun getSelectedAudioTrackInfo(): TrackInfo? {
        val tracks = player?.currentTracks
        if (tracks != null && tracks.isTypeSupported(C.TRACK_TYPE_AUDIO)) {
            tracks.groups.forEachIndexed { audioTrackIndex, group ->
                if (group.type == C.TRACK_TYPE_AUDIO && group.length > 0 && group.isSelected) {
                    val track = group.getTrackFormat(0)
                    val trackIndexOrId = (track.id?.toIntOrNull() ?: audioTrackIndex).toString()
                    return TrackInfo(C.TRACK_TYPE_AUDIO, track.language, trackIndexOrId)
                }
            }
        }
        return  null
    }

    override fun getSpeed(): Float {
        return playbackRate
    }

    /**
     * Snapshot that initVideoPlayerStatus can replay, carrying started, position, speed and audio
     * language.
     */
    override fun getVideoPlayerStatus(): VideoPlayerStatus {
        val status = VideoPlayerStatus()
        status.isStarted = this.isStarted
        status.currentTime = this.getMediaCurrentTime()
        status.duration = this.getMediaDuration()
        status.speed = this.getSpeed()
        status.audioTrackInfo = this.getSelectedAudioTrackInfo()
        return status
    }

    /**
     * Often called right after a URI is set. The seek is then stored as pending, and the speed is
     * applied at the first READY. A time of 0 skips the seek. Audio is restored by language only,
     * only if tracks are already known, and the first matching track wins.
     */
    override fun initVideoPlayerStatus(vs: VideoPlayerStatus?) {
        vs ?: return
        if (vs.currentTime > 0) {
            seekTo(vs.currentTime)
        }
        setSpeed(vs.speed)

        val audioLang = vs.audioTrackInfo?.language
        if (!audioLang.isNullOrBlank()) {
            val audioTrackInfos = this.getAllAudioTrackInfos()
            for (audioTrackInfo in audioTrackInfos) {
                if (audioTrackInfo.language == audioLang) {
                    changeAudioTrack(audioTrackInfo)
                    return
                }
            }
        }
    }

    override fun isPlaying(): Boolean {
            // Stays false until the first READY, even when playWhenReady is set. Exceptions from
            // the player are printed and treated as not playing.
            return if (player == null || !prepared) {
                false
            } else {
                try {
                    player?.isPlaying == true
                } catch (e: Throwable) {
                    e.printStackTrace()
                    false
                }
            }
        }

    override fun isSeekable(): Boolean {
        // False when there is no player.
        return player?.isCurrentMediaItemSeekable == true
    }

    override fun isSeeking(): Boolean {
        // True from a seekTo that moved the player until finishSeek runs on READY, IDLE, ENDED or
        // an error.
        return this.seeking
    }

    override fun isStarted(): Boolean {
            return this.started
        }

    override fun onLifecycleStart() {
        // Start and resume both forward to PlayerView.onResume, and pause and stop forward to
        // onPause.
        super.onResume()
    }

    override fun onLifecycleResume() {
        super.onResume()
    }

    override fun onLifecyclePause() {
        super.onPause()
    }

    override fun onLifecycleStop() {
        super.onPause()
    }

    override fun onLifecycleDestroy() {
        // releasePlayer notifies nobody, so destroy sends no onStop. Listeners are cleared last,
        // so a later setMediaUri would build a player that no listener hears.
        this.releasePlayer()
        this.started = false
        stopProgressTickerLocked()
        loudnessEnhancer?.release()
        loudnessEnhancer = null
        audioSessionId = -1
        statusListeners.clear()
    }

    override fun addPlayerStatusListener(lis: IPlayerStatusListener) {
        statusListeners.add(lis)
    }

    override fun removePlayerStatusListener(lis: IPlayerStatusListener) {
        statusListeners.remove(lis)
    }

    override fun startPlay() {
        // Idempotent. With no player yet only the flag changes. The ticker starts here and stops
        // in stopPlay.
        if (started) return
        player?.playWhenReady = true
        started = true
        startProgressTickerLocked()
        for (lis in statusListeners) {
            lis.onStart()
        }
    }

    override fun stopPlay() {
        // Idempotent. Error handling and failed player creation also call this, so listeners see
        // onStop after onError when playback had started.
        if (!started) return
        player?.playWhenReady = false
        started = false
        stopProgressTickerLocked()
        for (lis in statusListeners) {
            lis.onStop()
        }
    }

    override fun seekTo(timeMs: Long) {
        // Before the first READY the target is only stored, replacing any earlier pending value.
        if (player == null || !prepared) {
            // 还没准备好，记下来等 STATE_READY 再执行
            pendingSeekMs = timeMs
            return
        }
        pendingSeekMs = -1L
        val currentPosition = getMediaCurrentTime()
        // A seek to the current position does nothing and leaves seeking false.
        if (currentPosition == timeMs) return
        this.seeking = true
        player?.seekTo(timeMs)
        // Listeners get the target time at once, before the player reaches it. For example, a seek
        // from 30000 to 12000 gives forward = false.
        val forward = timeMs - currentPosition > 0
        for (lis in statusListeners) {
            lis.onSeekStart(forward)
            lis.onTimeChange(timeMs, getMediaDuration())
        }
        log("seekTo  " + timeMs + "  " + currentPosition + " -> " + timeMs + "  afterCurrentTime=" + getMediaCurrentTime())
    }

    override fun setSpeed(speed: Float): Boolean {
        // The rate is stored even without a player, and ensurePlayer and the first READY apply it.
        // Listeners hear only real changes, and the result is always true.
        if (playbackRate != speed) {
            playbackRate = speed
            if (player != null && prepared) applySpeed(speed, player!!)
            for (lis in statusListeners) {
                lis.onSpeedChanged(playbackRate)
            }
        }
        return true
    }

    /**
     * Writes only the field. It does not call applyLoudness, so the value takes effect at the next
     * audio session change, first READY or setVolumeAmplificationFactor call.
     */
    var mVolumeAmplificationFactor: Float
        get() = volumeBoost
        set(value) {
            volumeBoost = value
        }

    override fun setVolumeAmplificationFactor(factor: Float) {
        // Takes effect at once when a player exists. A factor at or below 1 releases any enhancer.
        volumeBoost = factor
        applyLoudness()
    }

    // ── 内部实现 ──

    /** 创建播放器 */
    private fun ensurePlayer() {
        // Does nothing while a player exists or no URI is set. If creation fails, player stays
        // null and no listener is registered.
        if (player != null) return
        val uri = this.uri ?: return
        val newPlayer = createPlayer(uri)
        if (newPlayer != null) {
            newPlayer.setPlaybackSpeed(playbackRate)
            // The listener keeps this player, so errors from a player that has since been released
            // can be told apart.
            playerListener = PlayerListener(newPlayer).also { newPlayer.addListener(it) }
        }
        player = newPlayer
    }

    /** 释放当前播放器并重置状态 */
    private fun releasePlayer() {
        val player = this.player

        // The field is cleared before stop and release, so errors raised during teardown come from
        // a player that is no longer current and are ignored.
        this.player = null
        playerListener?.let { player?.removeListener(it) }
        try {
            player?.stop()
            player?.release()
        } catch (e: Exception) {
            e.printStackTrace()
            LogRecorder.instance.recordException(e)
        }

        // started, the ticker and the enhancer survive a release. Only per-media state is reset
        // here.
        prepared = false
        duration = 0
        pendingSeekMs = -1L
        cachedPosition = 0L
        renderingStarted = false
    }

    private fun createPlayer(uriData: Uri): ExoPlayer? {
        var player: ExoPlayer? = ExoPlayerFactory.createPlayer(context, transferListener, requestHeaders, uriData.toString())
        // If setMediaItem or prepare throws, the half-built player is released, playback is
        // stopped, onError is sent and null is returned.
        try {
            val mediaItem = MediaItem.fromUri(uriData)
            player?.setMediaItem(mediaItem)
            player?.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
            LogRecorder.instance.recordException(e)
            player?.release()
            this.stopPlay()
            for (lis in statusListeners) {
                lis.onError("create player failed", e)
            }
            player = null
        }
        return player
    }

    private fun notifyBufferingChanged() {
        // Counts as buffering only while playback is wanted, so buffering while paused reports
        // false. The value is sent on every call, even when unchanged.
        val isBuffering = (player?.playWhenReady == true && (player?.playbackState == Player.STATE_BUFFERING))
        for (lis in statusListeners) {
            lis.onBufferingStatusChanged(isBuffering)
        }
    }

    /** 设置播放速度并同步 playWhenReady */
    private fun applySpeed(speed: Float, player: Player) {
        player.setPlaybackSpeed(speed)
        // Re-applies playWhenReady from started. This is how a startPlay made before READY takes
        // effect.
        applyPlayWhenReady()
    }

    /** 更新 playWhenReady 状态 */
    private fun applyPlayWhenReady() {
        player?.playWhenReady = started
    }

    /** 上报进度（主线程） */
    @UiThread
    private fun reportTimeChange() {
        val currentPosition = getMediaCurrentTime()
        cachedPosition = currentPosition
        // Only moves of more than 10 ms are reported, so a paused position sends nothing. For
        // example, with the last report at 5000, 5008 is skipped and 5020 is reported.
        if (kotlin.math.abs(currentPosition - lastReportedPosition) > 10) {
            val d = duration.toLong()
            for (lis in statusListeners) {
                lis.onTimeChange(currentPosition, d)
            }
            lastReportedPosition = currentPosition
        }
    }

    /**
     * 进度定时器：每 20ms 在调度线程检查一次，再切到主线程上报进度；
     * 已停止播放时在调度线程里自行取消。
     */
    @Synchronized
    private fun startProgressTickerLocked() {
        // Keeps at most one ticker, and none while stopped.
        if (progressFuture != null || !this.started) return
        progressFuture = TaskScheduler.scheduleRepeating({
            //运行在调度线程 —— 切到主线程去真正干活
            synchronized(this@ExoVideoView) {
                if (!this.started) {
                    stopProgressTickerLocked()
                    return@scheduleRepeating
                }
            }
            // reportTimeChange reads the player, so it runs on the main thread. Ticks already
            // queued there may still run after a stop.
            MainThreadExecutor.execute {
                reportTimeChange()
            }
        }, 0, 20)
    }

    @Synchronized
    private fun stopProgressTickerLocked() {
        val f = progressFuture ?: return
        //mayInterruptIfRunning = true：若正在执行则打断
        f.cancel(true)
        // Clearing the field lets the next startProgressTickerLocked schedule a fresh task.
        progressFuture = null
    }

    /**
     * 为 ExoPlayer 的音频会话开启响度增益。
     *
     * 设备不支持 LoudnessEnhancer 时放大不生效，但不会崩溃。
     */
    private fun applyLoudness() {
        // The enhancer belongs to one audio session. It is kept when both the session and the
        // factor match, and otherwise it is released and rebuilt.
        val player = this.player ?: return
        // 当前实际的 audio session id
        val currentAudioSessionId = (player as ExoPlayer).audioSessionId
        loudnessEnhancer?.let { enhancer ->
            // 复用现有的增益器：audio session id未改变且倍率没变
            if (this.audioSessionId == currentAudioSessionId && appliedBoost == volumeBoost)
                return
            // 如果 audio session id 改变或者倍率发生变化，需要重新创建增益器。
            enhancer.release()
        }
        // 释放旧实例后立即清空引用。
        this.loudnessEnhancer = null
        this.audioSessionId = -1
        // No enhancer is built at a factor of 1 or below, or while the session id is not positive.
        // The release above has still happened.
        if (volumeBoost <= 1f || currentAudioSessionId <= 0) {
            return
        }

        // 将超出 1.0 的倍率线性映射到毫贝尔：
        // 案例：volumeBoost = 1.2 -> 400 毫贝尔。
        //       volumeBoost = 1.5 -> 1000 毫贝尔。
        //       volumeBoost = 2.0 -> 2000 毫贝尔。
        val milliBels = ((volumeBoost - 1f) * 2000).toInt()
        // If the effect lacks control, the enhancer is still stored but left unconfigured. If the
        // constructor throws, no enhancer is kept and appliedBoost keeps its old value.
        val enhancer: LoudnessEnhancer? = try {
            LoudnessEnhancer(currentAudioSessionId).also { e ->
                if (e.hasControl()) {
                    e.setTargetGain(milliBels)
                    e.setEnabled(true)
                }
            }
        } catch (e: Exception) {
            Log.w("AudioEnhancer", "LoudnessEnhancer not supported on this device.")
            null
        }
        if (enhancer != null) {
            loudnessEnhancer = enhancer
            this.audioSessionId = currentAudioSessionId
            appliedBoost = volumeBoost
        }
    }

    private fun log(msg: String) {
        Log.w("ExoVideoView", "ExoVideoView  " + msg)
    }

    /**
     * ensurePlayer registers one per player. Its player field shadows the view's, which is why
     * onPlayerError compares the two explicitly.
     */
    private inner class PlayerListener(private val player: Player) : Player.Listener {

        private fun finishSeek() {
            // Clears the flag, so one seekTo yields at most one corrective onTimeChange, carrying
            // the real position.
            if (!seeking) return
            seeking = false
            for (lis in statusListeners) {
                lis.onTimeChange(getMediaCurrentTime(), getMediaDuration())
            }
        }

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            super.onMediaMetadataChanged(mediaMetadata)
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            super.onPlayWhenReadyChanged(playWhenReady, reason)
            notifyBufferingChanged()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)

            when (playbackState) {
                Player.STATE_IDLE -> {
                    log("state change -> idle")
                    finishSeek()
                }

                Player.STATE_BUFFERING -> {
                    log("state change -> buffering")
                }

                Player.STATE_READY -> {
                    val firstPrepared = !prepared
                    // prepared is set before the pending seek, so seekTo runs it instead of
                    // storing it again.
                    prepared = true
                    finishSeek()

                    if (firstPrepared) {
                        log("state change -> first ready")
                        for (lis in statusListeners) {
                            lis.onPrepared()
                        }

                        //有些视频需要这样取获取媒体时长
                        val currentUri = uri
                        // ExoPlayer gives C.TIME_UNSET while the duration is unknown. Its Int
                        // truncation is 1, below 1000, so it is rejected.
                        if (currentUri != null && duration < 1000) {
                            val fixDuration = player.duration.toInt()
                            if (fixDuration >= 1000) {
                                duration = fixDuration
                                for (lis in statusListeners) {
                                    lis.onDuration(duration.toLong())
                                }
                            }
                        }
                        // Pushes the stored rate and the started flag into the player, which
                        // starts playback if startPlay came first.
                        applySpeed(playbackRate, player)

                        // 执行待定的 seek
                        if (pendingSeekMs >= 0L) {
                            seekTo(pendingSeekMs)
                            pendingSeekMs = -1L
                        }
                        // Builds the enhancer for any boost set before the player was ready.
                        applyLoudness()
                    } else {
                        log("state change -> ready")
                    }
                }

                // started stays true, so the ticker keeps running after the end until stopPlay.
                Player.STATE_ENDED -> {
                    log("state change -> ended")
                    finishSeek()
                    for (lis in statusListeners) {
                        lis.onPlayComplete()
                    }
                }
            }
            // Runs for every state, including the first READY.
            notifyBufferingChanged()
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            log("MediaPlayer onError  errorCode=" + error.errorCode + "  errorCodeName=" + error.errorCodeName)
            LogRecorder.instance.recordLog(
                "Common", "MediaPlayer onError  errorCode=" + error.errorCode + "  errorCodeName=" + error.errorCodeName
            )

            // 只处理当前活动播放器的错误
            if (player != this@ExoVideoView.player) return

            // Drops any pending seek and ends an active seek before reporting, so no stored target
            // fires later.
            pendingSeekMs = -1L
            finishSeek()
            for (lis in statusListeners) {
                // The message joins the code name, the cause message (empty when there is none)
                // and the numeric code.
                lis.onError("${error.errorCodeName}：${error.cause?.message ?: ""}（${error.errorCode}）", error)
            }
            stopPlay()
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            super.onVideoSizeChanged(videoSize)
            for (lis in statusListeners) {
                lis.onVideoSizeChanged(videoSize.width, videoSize.height)
            }
        }


        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            log("onRenderedFirstFrame")
            // releasePlayer resets renderingStarted, so listeners hear this once per player.
            if (renderingStarted) return
            renderingStarted = true
            for (lis in statusListeners) {
                if (lis is VideoPlayerListener) {
                    lis.onVideoRenderingStart()
                }
            }

        }

        override fun onAudioSessionIdChanged(audioSessionId: Int) {
            // A new session id does not match the one the enhancer was built for, so applyLoudness
            // releases it and builds a new one if a boost is set.
            applyLoudness()
        }

        override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
            super.onAudioAttributesChanged(audioAttributes)
        }

        override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
            super.onSeekForwardIncrementChanged(seekForwardIncrementMs)
            log("onSeekForwardIncrementChanged  seekForwardIncrementMs = $seekForwardIncrementMs")
        }

        override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
            super.onSeekBackIncrementChanged(seekBackIncrementMs)
            log("SeekBackIncrementChanged  seekBackIncrementMs = $seekBackIncrementMs")
        }

        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            super.onPositionDiscontinuity(oldPosition, newPosition, reason)
            // Only jumps caused by seeks are logged.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                log("PositionDiscontinuity  ${oldPosition.positionMs} -> ${newPosition.positionMs}")
            }
        }

        override fun onTracksChanged(tracks: Tracks) {
            super.onTracksChanged(tracks)
            log("onTracksChanged")
        }
    }
}

/*
 * Plays media through a LibVLC MediaPlayer that draws into this layout, and reports to registered
 * IPlayerStatusListeners through the IVideoView contract. setMediaUri releases any previous player
 * and builds a fresh LibVLC instance and player. It then starts two background lookups, one for
 * the duration and one for the video size. Player events arrive in onMediaPlayerEvent, and the
 * first TimeChanged marks the media ready, which turns on seeking, speed changes and isPlaying.
 * Calls made before that point, such as seekTo and setSpeed, are stored and applied then.
 * releasePlayer resets all per-media state, and onLifecycleDestroy also drops the listeners.
 */
package com.jallarix.kankan.ui.view.vlc

import ext.orDefault
import ext.orFalse
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioManager
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import app.config2.StoragePaths
import app.media.VideoSubtitleResolver
import app.media.VolumeController
import app.utils2.TimeUtils
import com.arthenica.ffmpegkit.FFprobeKit
import com.jallarix.common.model.IPlayerStatusListener
import com.jallarix.common.util.LogRecorder
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.model.TrackInfo
import com.jallarix.kankan.model.VideoPlayerListener
import com.jallarix.kankan.model.VideoPlayerStatus
import java.io.File
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout
import player.options.PlayerOptions

/**
 * vlc player view
 */
class VlcVideoView : VLCVideoLayout, IVideoView {
    /**
     * Delegates with null attributes so both constructors end in the same VLCVideoLayout
     * constructor.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Stored by setMediaRequestHeaders and handed to createMediaPlayer only when the next player
     * is built, so changing them does not touch a player that already exists.
     */
    private var mediaRequestHeaders: Map<String, String>? = null
    /**
     * Null between releasePlayer and prepareMediaPlayer, and most public methods quietly do
     * nothing while it is null.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Opened only for content URIs and kept open for the player's lifetime, because the Media
     * reads from this descriptor; releasePlayer closes it.
     */
    private var mediaFd: ParcelFileDescriptor? = null
    private var mediaUri: Uri? = null//当前视频uri
    /**
     * A value of 0 means unknown. Both the first-TimeChanged path and the background lookup treat
     * anything under 1000 ms as not yet known, while LengthChanged overwrites it whenever it
     * reports a positive length.
     */
    private var mediaDuration = 0//视频时长（单位毫秒）
    /**
     * Becomes true on the first TimeChanged event and false again in releasePlayer; seekTo,
     * setSpeed and isPlaying all check it.
     */
    private var mediaReady = false
    /**
     * Holds the requested play state from startPlay and stopPlay, not VLC's own state;
     * syncPlayback reissues play or pause to match it.
     */
    private var started = false//视频播放状态
    /**
     * Stays true from seekTo until checkSeekFinished sees the time reach seekTarget, or until an
     * error ends the seek; seekTarget is -1 when no seek is running.
     */
    private var seeking = false
    private var seekTarget = -1L
    /**
     * Only the latest request is kept, and -1 means none; it is applied once on the first
     * TimeChanged event.
     */
    private var pendingSeek = -1L // seek requested before ready
    /**
     * Updated by SeekableChanged events and forced to false on error; seekTo itself does not check
     * it.
     */
    private var seekable = true

    /**
     * Reset in releasePlayer, so each new media gets exactly one onVideoRenderingStart and one
     * automatic audio-track pass.
     */
    private var renderingStarted = false // first rendering frame has been produced
    /**
     * Marked Volatile so a reader on any thread sees the value most recently written by a
     * TimeChanged event.
     */
    @Volatile
    private var mediaCurrentTime = 0L // Media.currentTime in the video media timeline
    /**
     * Used by notifyTimeChange to drop updates that differ from the last report by 10 ms or less.
     */
    private var lastNotifiedTime = 0L // last current time reported to the listeners
    private val playerStatusListeners = CopyOnWriteArraySet<IPlayerStatusListener>() //视频播放状态监听器列表
    private var speed = 1f //视频播放倍数
    /**
     * Multiplies the system music-stream volume in applyVolume; for example, a stream volume of 10
     * with a factor of 1.5 gives a player volume of 15.
     */
    var mVolumeAmplificationFactor = 1f
    // Create an instance of the EventListener listener.
    private val eventListener: MediaPlayer.EventListener = MediaPlayer.EventListener { event -> onMediaPlayerEvent(event) }
    /**
     * Starts true and is set from each Buffering percentage; TimeChanged and errors clear it.
     */
    private var buffering = true

    fun log(msg: String) {
        Log.w("VLcVideoView", "VLcVideoView  $msg")
    }

    override fun addPlayerStatusListener(lis: IPlayerStatusListener) {
        playerStatusListeners.add(lis)
    }

    /**
     * Passing null sets the track id to -1. Otherwise the code takes the first VLC track whose
     * name equals trackIndexOrId and uses its id, and it also falls back to -1 when nothing
     * matches.
     */
    override fun changeAudioTrack(audioTrackInfo: TrackInfo?) {
        mediaPlayer?.let { player ->
            if (null == audioTrackInfo) {//恢复
                player.audioTrack = -1
            } else {
                val audioTracks: Array<MediaPlayer.TrackDescription>? = player.audioTracks
                var audioTrackIndex: Int? = null
                if (audioTracks != null) {
                    loop@ for (i in audioTracks.indices) {
                        if (audioTracks[i].name == audioTrackInfo.trackIndexOrId) { // Search the track
                            audioTrackIndex = audioTracks[i].id
                            break@loop
                        }
                    }
                }
                player.audioTrack = audioTrackIndex.orDefault(-1)
            }
        }
    }

    /**
     * The volume stays at 0 until enableVolume or setVolumeAmplificationFactor calls applyVolume
     * again.
     */
    override fun disableVolume() {
        mediaPlayer?.volume = 0
    }

    override fun enableVolume() {
        applyVolume()
    }

    /**
     * Skips entries with id -1, and returns an empty list when there is no player or VLC has no
     * track list yet.
     */
    override fun getAllAudioTrackInfos(): MutableList<TrackInfo> {
        val trackInfos = ArrayList<TrackInfo>(4)
        mediaPlayer?.let { player ->
            player.audioTracks?.let { audioTracks ->
                for (audioTrack in audioTracks) {
                    if (audioTrack.id != -1) {
                        trackInfos.add(TrackInfo(1, null, audioTrack.name))
                    }
                }
            }
        }
        return trackInfos
    }

    /**
     * Uses reflection to read private fields of MediaPlayer and its helper to reach the
     * TextureView, then copies that view's bitmap. Any reflection failure, such as a missing
     * field, is printed and the method returns null.
     */
    override fun getCurrentFrame(): Bitmap? {
        mediaPlayer?.let { player ->
            try {
                val field = MediaPlayer::class.java.getDeclaredField("mVideoHelper")
                field.isAccessible = true
                val mVideoHelper = field[player]
                if (mVideoHelper != null) {
                    val mVideoTextureField = mVideoHelper.javaClass.getDeclaredField("mVideoTexture")
                    mVideoTextureField.isAccessible = true
                    val textureView = mVideoTextureField[mVideoHelper] as TextureView?
                    return textureView?.bitmap
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

    override fun getMediaCurrentTime(): Long {
        return mediaCurrentTime
    }

    override fun getMediaDuration() = mediaDuration.toLong()

    override fun getMediaUri(): Uri? {
        return mediaUri
    }

    /**
     * Returns null when there is no player or no track list, and also when the selected id is -1
     * or matches no listed track.
     */
    override fun getSelectedAudioTrackInfo(): TrackInfo? {
        mediaPlayer?.let { player ->
            player.audioTracks?.let { audioTracks ->
                val selAudioTrack: MediaPlayer.TrackDescription? = audioTracks.firstOrNull { (mediaPlayer != null) && (it.id != -1) && (it.id == mediaPlayer!!.audioTrack) }
                if (null == selAudioTrack) return null
                return TrackInfo(1, null, selAudioTrack.name)
            }
        }
        return null
    }

    override fun getSpeed() = speed

    /**
     * Produces a snapshot that initVideoPlayerStatus can later replay onto a new media.
     */
    override fun getVideoPlayerStatus(): VideoPlayerStatus {
        val status = VideoPlayerStatus()
        status.isStarted = isStarted
        status.currentTime = getMediaCurrentTime()
        status.duration = getMediaDuration()
        status.speed = getSpeed()
        status.audioTrackInfo = getSelectedAudioTrackInfo()
        return status
    }

    /**
     * A time of 0 is not restored, and a seek made before the player is ready is queued in
     * pendingSeek. The audio track is matched by language only when the saved language is not
     * blank, and before VLC lists its tracks the candidate list is empty, so no track changes.
     */
    override fun initVideoPlayerStatus(status: VideoPlayerStatus?) {
        status?.let { VideoPlayerStatus ->
            // status
            if (VideoPlayerStatus.currentTime > 0) {
                this.seekTo(VideoPlayerStatus.currentTime)
            }
            this.setSpeed(VideoPlayerStatus.speed)

            val audioTrackInfo = VideoPlayerStatus.audioTrackInfo
            if (!audioTrackInfo?.language.isNullOrBlank()) {
                // languages
                val audioTrack: TrackInfo? = getAllAudioTrackInfos().firstOrNull { (audioTrackInfo != null) && (it.language == audioTrackInfo.language) }
                audioTrack?.let { this.changeAudioTrack(it) }
            }
        }
    }

    /**
     * Reports false before the first TimeChanged event even if VLC is already running, and any
     * exception from the player also yields false.
     */
    override fun isPlaying(): Boolean {
        mediaPlayer?.let { player ->
            if (!mediaReady) return false
            try {
                return player.isPlaying.orFalse()
            } catch (e: Throwable) {
                e.printStackTrace()
                return false
            }
        }

        return false
    }

    override fun isSeekable(): Boolean {
        return this.seekable
    }

    override fun isSeeking(): Boolean {
        return this.seeking
    }

    /**
     * 是否已经播放
     */
    override fun isStarted() = started

    override fun onContainerSizeChanged(width: Int, height: Int) {
    }

    /**
     * Restores the computed volume when the view leaves the window, which undoes any earlier
     * disableVolume.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.enableVolume()
    }

    /**
     * Once this runs, no listener hears from this view again unless listeners are added back.
     */
    override fun onLifecycleDestroy() {
        releasePlayer()
        started = false
        playerStatusListeners.clear()
    }

    override fun onLifecyclePause() {
    }

    override fun onLifecycleResume() {
    }

    override fun onLifecycleStart() {
    }

    override fun onLifecycleStop() {
    }

    /**
     * Builds a player only when none exists and a URI is set. It copies the stored speed and
     * volume into the new player, so values set beforehand carry over.
     */
    private fun prepareMediaPlayer() {
        if (mediaPlayer == null && mediaUri != null) {
            val player = createMediaPlayer(mediaUri!!, mediaRequestHeaders)
            player.setEventListener(this.eventListener)
            player.rate = speed
            mediaPlayer = player

            applyVolume()
        }
    }

    private fun onMediaPlayerEvent(event: MediaPlayer.Event) {
        when (event.type) {
            MediaPlayer.Event.Opening -> {
                log("MediaPlayer.Event.Opening")
                this.notifyBufferingStatus()
            }

            // Dispatch buffering events
            MediaPlayer.Event.Buffering -> {
                log("MediaPlayer.Event.Buffering ${event.buffering}")
                // The flag updates on every percentage, but listeners are told only at the 0 and
                // 100 edges; for example, 37% changes the flag without a notification.
                this.buffering = event.buffering < 100f
                if (event.buffering == 0f || event.buffering == 100f) {
                    this.notifyBufferingStatus()
                }
            }

            // Dispatch play/pause events
            MediaPlayer.Event.Playing -> {
                log("MediaPlayer.Event.Playing")
                // Runs once per media on the first Playing event. It announces that rendering has
                // started, turns off subtitles and may switch the audio to an English track.
                if (!renderingStarted) {
                    renderingStarted = true
                    for (listener in playerStatusListeners) {
                        if (listener is VideoPlayerListener) listener.onVideoRenderingStart()
                    }

                    mediaPlayer?.setSpuTrack(-1)

                    val selectedAudioTrackInfo = this.getSelectedAudioTrackInfo()
                    if (selectedAudioTrackInfo != null) {
                        val language = selectedAudioTrackInfo.language ?: ""
                        val lower = language.lowercase(Locale.getDefault())
                        // This is a substring test on the lowercased language, so a language such
                        // as "eng" already counts as English and no switch happens.
                        var needAutoSelectEn = !lower.contains("en")

                        if (needAutoSelectEn == true) {
                            // 自动语言选择
                            val audioTrackInfos = this.getAllAudioTrackInfos()
                            // Only with two or more tracks does it switch, and it picks the first
                            // track whose language contains "en".
                            if (1 < audioTrackInfos.count()) { //多语言音轨
                                for (audioTrackInfo in audioTrackInfos) {
                                    val lang = audioTrackInfo.language ?: ""
                                    val lower2 = lang.lowercase(Locale.getDefault())
                                    val isEn = lower2.contains("en")
                                    if (isEn) {
                                        this.changeAudioTrack(audioTrackInfo)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
                this.notifyBufferingStatus()
            }

            // Dispatch play/pause events
            MediaPlayer.Event.Paused -> {
                log("MediaPlayer.Event.Paused")
                this.notifyBufferingStatus()
            }

            // Dispatch play/pause events
            MediaPlayer.Event.Stopped -> {
                log("MediaPlayer.Event.Stopped")
                this.notifyBufferingStatus()
            }

            MediaPlayer.Event.EndReached -> {
                log("MediaPlayer.Event.EndReached")
                for (listener in playerStatusListeners) {
                    listener.onPlayComplete()
                }
            }
            // Drops any queued seek, marks the media unseekable and ends seek reporting. The error
            // message depends on whether the URI string starts with "http", which also covers
            // https. stopPlay then pauses and fires onStop only if playback had started.
            MediaPlayer.Event.EncounteredError -> {
                log("MediaPlayer.Event.EncounteredError")
                LogRecorder.instance.recordLogAsync("Common", "MediaPlayer.Event.EncounteredError")
                pendingSeek = -1L
                seekable = false
                this.buffering = false
                checkSeekFinished(false)
                for (listener in playerStatusListeners) {
                    if (this.mediaUri.toString().startsWith("http")) {
                        listener.onError("加载数据超时，请稍后重试", null)
                    } else {
                        listener.onError("播放出现错误，请检查媒体文件或网络连接等情况", null)
                    }
                }
                this.stopPlay()
                this.notifyBufferingStatus()
            }
            // TimeChanged is the signal that the media is ready; every position update passes
            // through here.
            MediaPlayer.Event.TimeChanged -> {
                mediaCurrentTime = event.timeChanged
                log("MediaPlayer.Event.TimeChanged  ${TimeUtils.instance.formatHmsMillis(getMediaCurrentTime())}  ${getMediaCurrentTime()}" + "  getVideoCurrentTime=" + getMediaCurrentTime())

                val firstReady = !mediaReady
                // set ready
                this.mediaReady = true
                // A backward seek ends on the first update: seeking from 60000 to 20000, an update
                // of 20040 is already at least 20000.
                checkSeekFinished(true)

                if (firstReady) {
                    log("state change -> first ready")
                    for (listener in playerStatusListeners) {
                        listener.onPrepared()
                    }
                    // Takes player.length only if no source has supplied at least 1000 ms yet.
                    // applySpeed also reissues play or pause to match started, and the queued seek
                    // runs now because mediaReady is true.
                    mediaPlayer?.let { player ->
                        if (mediaUri != null && mediaDuration < 1000) {
                            val length = player.length.toInt()
                            if (length >= 1000) {
                                mediaDuration = length
                                for (listener in playerStatusListeners) {
                                    listener.onDuration(mediaDuration.toLong())
                                }
                            }
                        }
                        applySpeed(speed, player)
                        if (pendingSeek >= 0L) {
                            seekTo(pendingSeek)
                            pendingSeek = -1L
                        }
                    }
                } else {
                    log("state change -> ready")
                }

                this.notifyTimeChange()
                // Buffering is cleared here because an advancing time shows that playback is
                // moving.
                buffering = false
                this.notifyBufferingStatus()
            }

            MediaPlayer.Event.PositionChanged -> {
            }

            MediaPlayer.Event.LengthChanged -> {
                // Positive lengths overwrite any earlier value, including one from the background
                // duration lookup.
                if (event.lengthChanged > 0) {
                    log("MediaPlayer.Event.LengthChanged  ${event.lengthChanged}")
                    mediaDuration = event.lengthChanged.toInt()
                    for (listener in playerStatusListeners) {
                        listener.onDuration(mediaDuration.toLong())
                    }
                }
            }

            MediaPlayer.Event.SeekableChanged -> {
                log("MediaPlayer.Event.SeekableChanged  ${event.seekable}")
                seekable = event.seekable
            }

            MediaPlayer.Event.PausableChanged -> {
                log("MediaPlayer.Event.PausableChanged  ${event.pausable}")
            }

            MediaPlayer.Event.MediaChanged -> {
                log("MediaPlayer.Event.MediaChanged  ${event.esChangedType}")
            }

            MediaPlayer.Event.Vout -> {
                log("MediaPlayer.Event.Vout ${event.voutCount}")
            }
            MediaPlayer.Event.ESSelected -> {
                log("MediaPlayer.Event.ESSelected")
            }
            MediaPlayer.Event.ESDeleted -> {
                log("MediaPlayer.Event.ESDeleted")
            }
            MediaPlayer.Event.ESAdded -> {
                log("MediaPlayer.Event.ESAdded")
            }
            else -> {
                log("MediaPlayer.Event other type ${event.type}")
            }
        }
    }

    override fun removePlayerStatusListener(lis: IPlayerStatusListener) {
        playerStatusListeners.remove(lis)
    }

    /**
     * Seeking to the current time does nothing. onSeekStart gets true for a forward seek and fires
     * only while started. onTimeChange fires at once with the target, before VLC reports the new
     * time.
     */
    override fun seekTo(timeMs: Long) {
        if (mediaPlayer != null && mediaReady) {
            pendingSeek = -1L
            val preTime = getMediaCurrentTime()
            if (preTime != timeMs) {
                seeking = true
                seekTarget = timeMs
                mediaPlayer?.setTime(timeMs, false)
                for (listener in playerStatusListeners) {
                    if (started) {
                        listener.onSeekStart(timeMs-preTime > 0)
                    }
                    listener.onTimeChange(timeMs, getMediaDuration())
                }
                log("seekTo  $preTime(pre) -> $timeMs(dest)  afterCurrentTime=" + getMediaCurrentTime())
            }
        } else {
            // Before the player is ready, the request is stored and replaces any earlier stored
            // request.
            pendingSeek = timeMs
        }
    }

    /**
     * Uri.parse accepts plain paths as well, leaving them without a scheme, so they are handled by
     * the later checks in setMediaUri and createMediaPlayer.
     */
    override fun setMediaPath(path: String) {
        val uri = Uri.parse(path)
        this.setMediaUri(uri)
    }

    override fun setMediaRequestHeaders(defaultRequestProperties: Map<String, String>?) {
        this.mediaRequestHeaders = defaultRequestProperties
    }

    /**
     * Order matters here: releasePlayer resets the per-media state before the new player is built,
     * and onSetUri fires only after the new player exists.
     */
    override fun setMediaUri(uri: Uri) {
        this.mediaUri = uri
        mediaDuration = 0
        log("setVideoUri $uri")
        releasePlayer()
        started = false

        this.prepareMediaPlayer()
        for (listener in playerStatusListeners) {
            if (listener is VideoPlayerListener) listener.onSetUri()
        }
        // The duration is looked up off the main thread and applied on Main. It is skipped if
        // another source has already set at least 1000 ms, so an earlier LengthChanged value wins,
        // or if another media has been set meanwhile.
        GlobalScope.launch {
            val duration = VideoSubtitleResolver.lookupIndex(uri)
            if (duration < 1000) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                if (mediaDuration < 1000 && mediaUri == uri) {
                    mediaDuration = duration
                    for (listener in playerStatusListeners) {
                        listener.onDuration(mediaDuration.toLong())
                    }
                }
            }
        }

        // Probes the size only for local readable files. A file scheme uses the URI path;
        // otherwise the URI string is used as a path when it names a readable file. The first
        // video stream with positive dimensions is reported on the UI thread, and no callback
        // fires if none is found.
        doAsync {
            var width = 0
            var height = 0

            var path: String?
            if (uri.scheme == "file") {
                path = uri.path
            } else if (File(uri.toString()).exists() && File(uri.toString()).canRead()) {
                path = uri.toString()
            } else {
                path = null
            }

            if (!path.isNullOrBlank()) {
                // 让 ffmpeg 获取尺寸
                val session = FFprobeKit.getMediaInformation(path)
                val mediaInfo = session?.mediaInformation
                mediaInfo?.streams?.let { mediaStreams ->
                    for (ffStreamInformation in mediaStreams) {
                        if (ffStreamInformation.type.lowercase(Locale.getDefault()) == "video") {
                            if (ffStreamInformation.width > 0 && ffStreamInformation.height > 0) {
                                width = ffStreamInformation.width.toInt()
                                height = ffStreamInformation.height.toInt()
                                break
                            }
                        }
                    }
                }
            }
            if (width > 0 && height > 0) {
                uiThread {
                    for (listener in playerStatusListeners) {
                        listener.onVideoSizeChanged(width, height)
                    }
                }
            }
        }
    }

    /**
     * Listeners hear about a change only when the value actually differs. Before the media is
     * ready, the value is only stored, and it is applied on the first TimeChanged event or when a
     * player is built.
     */
    override fun setSpeed(speed: Float): Boolean {
        if (this.speed != speed) {
            this.speed = speed
            if (mediaPlayer != null && mediaReady) {
                mediaPlayer?.let { player ->
                    applySpeed(speed, player)
                }
            }
            for (listener in playerStatusListeners) {
                listener.onSpeedChanged(this.speed)
            }

            return true
        }
        return true
    }

    override fun setVolumeAmplificationFactor(factor: Float) {
        mVolumeAmplificationFactor = factor
        applyVolume()
    }

    /**
     * play() is sent even before the media is ready; the started flag is what syncPlayback
     * enforces later through applySpeed.
     */
    override fun startPlay() {
        if (!started) {
            mediaPlayer?.play()

            started = true
            for (listener in playerStatusListeners) {
                listener.onStart()
            }
        }
    }

    /**
     * Pauses rather than stops, so the position is kept for a later startPlay.
     */
    override fun stopPlay() {
        if (started) {
            mediaPlayer?.pause()
            started = false
            for (listener in playerStatusListeners) {
                listener.onStop()
            }
        }
    }

    private fun syncPlayback() {
        if (started) {
            mediaPlayer?.play()
        } else {
            mediaPlayer?.pause()
        }
    }

    /**
     * Each player gets its own LibVLC instance, and releasePlayer releases both. Paths under
     * StoragePaths.rootDir are opened by file path, content URIs through a descriptor, and
     * everything else as a URI.
     */
    private fun createMediaPlayer(uriData: Uri, requestHeaders: Map<String, String>?): MediaPlayer {
        val vlc = LibVLC(context, PlayerOptions.buildVlcOptions())
        val player = MediaPlayer(vlc)
        player.attachViews(this, null, false, true)
        val media = if (uriData.path.orEmpty().startsWith(StoragePaths.rootDir)) { // files in internal doc
            Media(vlc, uriData.path)
        } else if (uriData.scheme.orEmpty().startsWith("content")) {
            val fd = context.contentResolver.openFileDescriptor(uriData, "r")
            mediaFd = fd
            Media(vlc, fd?.fileDescriptor)
        } else {
            Media(vlc, uriData)
        }
        media.setHWDecoderEnabled(true, false)
        // The player holds its own reference to the media, so the local Media is released right
        // after being attached.
        player.media = media
        media.release()

        player.setUseOrientationFromBounds(true)

        // 禁用字幕轨道
        player.setSpuTrack(-1)
        return player
    }

    /**
     * Buffering is reported only while VLC is playing and the flag is set; for example, a paused
     * player with the flag set reports false.
     */
    private fun notifyBufferingStatus() {
        var isBuffering = false
        mediaPlayer?.let { isBuffering = it.isPlaying && buffering }
        for (listener in playerStatusListeners) {
            listener.onBufferingStatusChanged(isBuffering)
        }
    }

    private fun notifyTimeChange() {
        val currentTime: Long = getMediaCurrentTime()
        log("notifyTimeChange  $currentTime")
        // For example, with a last report of 5000 and a current time of 5008, the update is
        // skipped; at 5011 it is sent.
        if (abs(currentTime - lastNotifiedTime) > 10L) {
            val duration: Long = getMediaDuration()
            for (listener in playerStatusListeners) {
                listener.onTimeChange(currentTime, duration)
            }
            lastNotifiedTime = currentTime
        }
    }

    /**
     * Passing false ends the seek unconditionally, which the error path uses. Passing true waits
     * until the current time reaches seekTarget.
     */
    private fun checkSeekFinished(checkCurrentTime: Boolean) {
        if (!seeking) return
        if (!checkCurrentTime || getMediaCurrentTime() >= seekTarget) {
            seeking = false
            seekTarget = -1L
            for (listener in playerStatusListeners) {
                listener.onTimeChange(getMediaCurrentTime(), getMediaDuration())
            }
        }
    }

    /**
     * Clears the field before tearing down, so calls made during teardown see no player. Teardown
     * failures are logged rather than thrown, and the per-media state and descriptor are reset
     * either way.
     */
    private fun releasePlayer() {
        val player = mediaPlayer
        mediaPlayer = null
        if (player != null) {
            try {
                player.setEventListener(null)
                player.stop()
                player.detachViews()
                player.release()
                player.libVLC
                    ?.release()
            } catch (e: Exception) {
                e.printStackTrace()
                LogRecorder.instance.recordException(e)
            }
        }
        mediaReady = false
        mediaDuration = 0
        pendingSeek = -1L
        mediaCurrentTime = 0L
        renderingStarted = false
        runCatching { mediaFd?.close() }
        mediaFd = null
    }

    private fun applySpeed(speed: Float, player: MediaPlayer) {
        player.rate = speed
        syncPlayback()
    }

    /**
     * Truncates stream volume × factor to an Int; for example, 7 × 1.3 = 9.1 becomes 9.
     */
    private fun applyVolume() {
        mediaPlayer?.setVolume((VolumeController.instance.getStreamVolume2(AudioManager.STREAM_MUSIC) * this.mVolumeAmplificationFactor).toInt())
    }
}

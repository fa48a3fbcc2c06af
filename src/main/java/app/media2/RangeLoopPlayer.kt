/*
 * Loops audio playback over a millisecond range using an ExoPlayer, reporting how far playback has
 * got through the range. The constructor prepares the player paused and requests audio focus;
 * playRangeTime sets the range and starts playback, and a repeating task then posts updateProgress
 * to the main thread, which seeks back to the range start when the position leaves the range. An
 * integer state tracks the lifecycle, and the player counts as playable only after its first READY
 * callback. Seeks requested earlier are kept in pendingSeekMs and applied then. realease stops
 * looping, frees the player and gives up audio focus.
 */
package app.media2

import util.NumberUtils
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import androidx.annotation.UiThread
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.media3.ExoPlayerFactory
import app.utils2.AppContextHolder
import app.utils2.MainThreadExecutor
import app.util2.TaskScheduler
import com.jallarix.common.model.AudioRangeLooperPlayerListener
import com.jallarix.common.model.IAudioRangeLoopPlayer
import com.jallarix.common.util.LogRecorder
import java.util.concurrent.ScheduledFuture

class RangeLoopPlayer(private val context: Context, mediaUri: Uri, requestHeaders: Map<String, String>?) :
    IAudioRangeLoopPlayer {
    private var player: ExoPlayer? = null
    private var loopStartTime = 0
    private var loopEndTime = 0
    /**
     * Holds one of the STATE_ constants; starts at STATE_IDLE.
     */
    private var state = 0
    private var progressTask: ScheduledFuture<*>? = null
    /**
     * True from the first playRangeTime call until stop.
     */
    private var looping = false
    private var rangeProgress = 0f
    private var progressListener: AudioRangeLooperPlayerListener? = null
    /**
     * 0 means no seek is pending, so a deferred seek to 0 is not replayed.
     */
    private var pendingSeekMs = 0
    private val playerListener: Player.Listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            when (playbackState) {
                // Handled only while not yet playable, i.e. the first READY after prepare; later
                // READY events are ignored because state is already READY or beyond.
                Player.STATE_READY -> if (!isPlayable) {
                    // Set first so that seekTo and startPlayback below see the player as playable.
                    state = STATE_READY
                    if (pendingSeekMs != 0) {
                        seekTo(pendingSeekMs)
                    }
                    // If playRangeTime ran before the player was ready, playback starts here.
                    if (looping) {
                        startPlayback()
                    } else {
                        pauseIfPlaying()
                    }
                }

                Player.STATE_ENDED -> state = STATE_ENDED
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            state = STATE_ERROR
        }
    }

    /**
     * The listener is added before prepare so the first READY callback is not missed; audio focus
     * is requested even when creation fails.
     */
    init {
        try {
            player = ExoPlayerFactory.createPlayer(context, null, requestHeaders, mediaUri.toString())
            player?.addListener(playerListener)
            player?.setMediaItem(MediaItem.fromUri(mediaUri))
            player?.prepare()
            player?.playWhenReady = false
            state = STATE_PREPARED
        } catch (e: Exception) {
            e.printStackTrace()
            LogRecorder.recordException(e)
            state = STATE_ERROR
            player?.release()
            player = null
        }
        val audioManager = AppContextHolder.getAppContext()
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    /**
     * With range 10000–20000, position 15000 reports 0.5; 21000 seeks back to 10000 and reports 0;
     * 6000 (over 3000 before the start) seeks back; 8000 reports 0 without seeking. rangeProgress
     * changes only in the last branch.
     */
    @UiThread
    fun updateProgress() {
        val position = currentPosition
        if (position > loopEndTime) {
            seekTo(loopStartTime)
            if (progressListener != null) progressListener!!.onProgress(0f)
        } else if (position < loopStartTime - 3000) {
            seekTo(loopStartTime)
            if (progressListener != null) progressListener!!.onProgress(0f)
        } else if (progressListener != null) {
            progressListener!!.onProgress(
                (if (position <= loopStartTime || loopEndTime <= loopStartTime) 0f else (position - loopStartTime).toFloat() / (loopEndTime - loopStartTime).toFloat())
                    .also {
                        rangeProgress = it
                    })
        }
    }

    @get:UiThread
    val currentPosition: Int
        get() {
            // 0 while not playable.
            var position = 0
            if (isPlayable) {
                position = player!!.currentPosition.toInt()
            }
            return position
        }
    private val isPlayable: Boolean
        get() = player != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARED

    fun pauseIfPlaying() {
        if (isPlayable) {
            // The state moves to PAUSED only when playback was requested, so an already paused
            // player keeps its state.
            if (player!!.playWhenReady) {
                player!!.pause()
                // The state becomes PAUSED only when playback was actually requested.
                state = STATE_PAUSED
            }
        }
    }

    /**
     * Shares the lock with onProgressTick's state check; only one task runs at a time, starting at
     * once and repeating every 50 units of the scheduler's period.
     */
    @Synchronized
    fun scheduleProgress() {
        if (progressTask == null && state == STATE_PLAYBACK) {
            progressTask = TaskScheduler.scheduleRepeating(
                { onProgressTick() }, 0, 50
            )
        }
    }

    fun startPlayback() {
        if (isPlayable) {
            player!!.playWhenReady = true
            state = STATE_PLAYBACK
            scheduleProgress()
        }
    }

    fun cancelProgress() {
        val task = progressTask
        if (task != null) {
            task.cancel(true)
            progressTask = null
        }
    }

    /**
     * Runs on the scheduler's thread; once the state leaves PLAYBACK the task cancels itself on
     * its next tick.
     */
    private fun onProgressTick() {
        synchronized(this) {
            if (state != STATE_PLAYBACK) {
                cancelProgress()
                return
            }
        }
        try {
            MainThreadExecutor.runOnMainThread(
                { updateProgress() }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getDuration(): Int {
        return NumberUtils.orZero(player?.duration).toInt()
    }

    override fun getRangePlayProgress(): Float {
        return rangeProgress
    }

    /**
     * A range shorter than MIN_RANGE_MS is widened, e.g. 1000–1020 becomes 1000–1050. If the
     * player is not ready, startPlayback does nothing, but looping is still set so the READY
     * callback starts playback.
     */
    override fun playRangeTime(loopStartTime: Int, loopEndTime: Int, seek: Boolean) {
        this.loopStartTime = loopStartTime
        this.loopEndTime =
            if (loopEndTime - loopStartTime < MIN_RANGE_MS) loopStartTime + MIN_RANGE_MS else loopEndTime
        if (!looping) {
            startPlayback()
            looping = true
        }
        if (seek) {
            seekTo(loopStartTime)
        }
    }

    /**
     * After release the state is IDLE, so the progress task cancels itself on its next tick.
     */
    override fun realease() {
        stop()
        if (player != null) {
            player!!.release()
            player = null
            state = STATE_IDLE
        }
        val audioManager = AppContextHolder.getAppContext()
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.abandonAudioFocus(null)
    }

    /**
     * Before the player is playable, the target is stored and applied on the READY callback.
     */
    override fun seekTo(timeMs: Int) {
        if (isPlayable) {
            player!!.seekTo(timeMs.toLong())
            pendingSeekMs = 0
        } else {
            pendingSeekMs = timeMs
        }
    }

    override fun setPlayerListener(playerListener: AudioRangeLooperPlayerListener?) {
        progressListener = playerListener
    }

    /**
     * Pausing sets PAUSED, which ends the progress task on its next tick.
     */
    override fun stop() {
        if (looping) {
            pauseIfPlaying()
            looping = false
        }
    }

    companion object {
        private const val STATE_ERROR = -1
        private const val STATE_IDLE = 0
        private const val STATE_PREPARED = 1
        private const val STATE_READY = 2
        private const val STATE_PLAYBACK = 3
        private const val STATE_PAUSED = 4
        private const val STATE_ENDED = 5
        private const val MIN_RANGE_MS = 50
    }
}

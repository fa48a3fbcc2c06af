/*
 * Plays one media Uri through a MediaPlayer prepared synchronously when the wrapper is built, and
 * reports completion, errors and progress to a PlaybackListener. The isPlaying flag makes play and
 * pause start or stop the player and the progress timer once each. release pauses first, so the
 * timer is cancelled before the player is released.
 */
package app.media2

import android.media.MediaPlayer
import android.net.Uri
import app.utils2.AppActivityTracker
import app.utils2.AppContextHolder
import app.util2.TaskScheduler
import java.util.concurrent.ScheduledFuture

class MediaPlayerWrapper(
    private val mediaUri: Uri,
    private val listener: PlaybackListener
) {
    val player = MediaPlayer().apply {
        // Uses the top activity as the context when one is tracked, otherwise the application
        // context.
        setDataSource(AppActivityTracker.getTopActivity() ?: AppContextHolder.appContext, mediaUri)
        // Completion pauses at the start, so a later play() plays it again. An error only ends the
        // play (flag and timer): a player in its error state takes no stop.
        setOnCompletionListener { mp ->
            mp?.seekTo(0)
            this@MediaPlayerWrapper.pause()
            listener.onCompletion()
        }
        setOnErrorListener { _, _, _ ->
            this@MediaPlayerWrapper.isPlaying = false
            stopProgressTimer()
            listener.onError()
            true
        }
        // prepare blocks until the media is ready, so a failure surfaces as an exception from the
        // constructor.
        prepare()
    }

    private var isPlaying = false
    private var progressFuture: ScheduledFuture<*>? = null

    fun release() {
        pause()
        player.release()
    }

    fun play() {
        if (!isPlaying) {
            isPlaying = true
            player.start()
            startProgressTimer()
        }
    }

    fun pause() {
        if (isPlaying) {
            isPlaying = false
            player.pause()
            stopProgressTimer()
        }
    }

    private fun startProgressTimer() {
        stopProgressTimer()
        var lastProgress = 0
        progressFuture = TaskScheduler.scheduleRepeating({
            val total = player.duration
            val current = player.currentPosition
            if (total > 0) {
                // Progress in thousandths. Example: duration 200000 ms at 50000 ms gives 250, so
                // reports come about every 200 ms of playback. lastProgress starts at 0, so
                // nothing is reported while the value is still 0.
                val newProgress = current * 1000 / total
                if (newProgress != lastProgress) {
                    listener.onProgress(current, total)
                    lastProgress = newProgress
                }
            }
        }, 0, 50)
    }

    private fun stopProgressTimer() {
        progressFuture?.let {
            TaskScheduler.cancel(it, true)
            progressFuture = null
        }
    }
}

/*
 * Plays one recorded audio file at a time and reports playback progress as a percentage through
 * both a LiveData and an event bus. play always stops any current player first. stop can be called
 * directly or from the playback callback on completion or error; it releases the player and
 * publishes a null progress.
 */
package app.http.callback

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.media2.MediaPlayerWrapper
import app.media2.PlaybackListener
import app.utils2.EventBusHelper
import com.jallarix.kankan.model.EventSpeechPlayRecordProgress
import java.io.File
import util.StringUtils

/**
 * 录音播放器，播放进度以百分比通过 LiveData 和事件发布
 */
object SpeechPlayer {
    private var player: MediaPlayerWrapper? = null

    private val progressLiveData = MutableLiveData<Float?>(null)

    val progress: MutableLiveData<Float?>
        get() {
            return progressLiveData
        }

    /**
     * True whenever a player object exists, which covers the span from play until stop, not only
     * audible playback.
     */
    val isPlaying: Boolean
        get() = player != null

    @Synchronized
    fun play(audioFilePath: String) {
        stop()
        if (!StringUtils.isEmpty(audioFilePath)) {
            val file = File(audioFilePath)
            val uri: Uri = Uri.fromFile(file)
            player = MediaPlayerWrapper(uri, SpeechPlayerCallback())
            progressLiveData.postValue(0f)
            EventBusHelper.postEvent(EventSpeechPlayRecordProgress(0f))
            player?.play()
        }
    }

    // 释放播放器并清空进度
    @Synchronized
    fun stop() {
        player?.release()
        player = null
        progressLiveData.postValue(null)
        EventBusHelper.postEvent(EventSpeechPlayRecordProgress(null))
    }

    private class SpeechPlayerCallback : PlaybackListener {
        override fun onProgress(currentDurationMs: Int, totalDurationMs: Int) {
            if (totalDurationMs > 0) {
                // For example, 1500 ms of 6000 ms gives 25.0. The zero check above avoids dividing
                // by a zero total.
                val percent = currentDurationMs * 100f / totalDurationMs
                progress.postValue(percent)
                EventBusHelper.postEvent(EventSpeechPlayRecordProgress(percent))
            }
        }

        override fun onCompletion() {
            stop()
        }

        override fun onError() {
            stop()
        }
    }
}

/*
 * Wraps the system AudioManager for volume reads and one-step changes on a given stream type. The
 * manager is looked up lazily from the app context on first use and then reused by every call.
 */
package app.media

import android.content.Context
import android.media.AudioManager
import app.utils2.AppContextHolder

object VolumeController {
    /** Callers reach the object as `VolumeController.instance`. */
    val instance get() = this

        private val audioManagerLazy = lazy {
            // Nothing is resolved until the first call, so AppContextHolder must hold a context by
            // then.
            AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }

        fun getAudioManager(): AudioManager {
            return audioManagerLazy.value
        }

        /**
         * 获取当前的音量大小，小于0时返回0
         * AudioManager.STREAM_MUSIC：媒体音量
         * AudioManager.STREAM_ALARM：闹钟音量
         * AudioManager.STREAM_RING：铃声音量
         * [其余的参数请看AudioManager]
         */
        fun getStreamVolume2(streamType: Int):Int {
            val streamVolume =  getAudioManager().getStreamVolume(streamType)
            // Negative volumes are clamped to 0, so callers always get a value of 0 or more.
            if(streamVolume < 0){
                return 0;
            }
            return  streamVolume
        }

        fun decreaseVolume(streamType: Int) {
            // Lowers the volume by one step, and FLAG_SHOW_UI makes the system show its volume
            // panel.
            getAudioManager().adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
        }

        fun increaseVolume(streamType: Int) {
            getAudioManager().adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI);
        }
    }

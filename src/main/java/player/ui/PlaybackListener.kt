package player.ui

import com.jallarix.common.model.SpeechModeStatus

/**
 * 视频 - 播放进度监听接口
 */
interface PlaybackListener {

    /**
     * 开始播放
     */
    fun onPlay()

    /**
     * 暂停播放
     */
    fun onPause()

    /**
     * 停止播放
     */
    fun onStop()

    /**
     * 播放完成
     */
    fun onCompletion()

    /**
     * 是否重复一句或者段落中
     */
    fun isSpeechModeActive(@SpeechModeStatus status: Int): Boolean

    /**
     * 播放速度发生变更
     */
    fun onSpeedChanged(speed: Float)
}

package player.ui

import com.jallarix.common.model.SubTitleFrame

/**
 * 字幕播放控制
 */
interface SubtitlePlaybackController {
    /**
     * 获取播放进度
     */
    fun getPlayPosition(): Long

    /**
     * 显示某帧
     */
    fun showFrame(frame: SubTitleFrame)

    /**
     * 暂停播放
     */
    fun pause()

    /**
     * 停止播放
     */
    fun stopPlay()

    /**
     * 开始播放
     */
    fun play()

    /**
     * 恢复播放
     */
    fun resume()

    /**
     * 播放上一句
     */
    fun seekPrevious()

    /**
     * 播放下一句
     */
    fun seekNext()

    /**
     * 释放资源
     */
    fun release()
}

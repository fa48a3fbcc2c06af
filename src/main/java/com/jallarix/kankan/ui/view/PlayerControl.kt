package com.jallarix.kankan.ui.view

import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.model.TimeRange
import com.jallarix.kankan.model.MediaEpisode

/**
 * 播放器控制接口
 */
interface PlayerControl {
    /**
     * 播放器准备完毕回调
     */
    fun onPlayerReady()

    /**
     * 显示片头消息
     * @param title 消息
     */
    fun showTitle(title: String?)

    /**
     * 显示用户当前剧集
     * @param data 媒体选集
     * @param position 位置
     */
    fun showEpisode(data: MediaEpisode, position: Int)

    /**
     * 显示字幕
     * @param frame 字幕
     */
    fun showSubtitle(frame: SubTitleFrame)

    /**
     * 隐藏字幕
     */
    fun hideSubtitle()


    /**
     * 打开字幕编辑
     */
    fun openSubtitleEditor()

    /**
     * 获取当前所有字幕
     */
    val subtitleFrames: List<SubTitleFrame>?


    /**
     * 获取当前视频的播放速度
     * @return 播放速度
     */
    val playbackSpeed: Float


    /**
     * 改变字幕语言类型
     * @param index 语言索引
     */
    fun selectTrack(index: Int)

    /**
     * 播放完毕回调
     */
    fun onPlayCompleted()

    /**
     * 播放器错误回调
     */
    fun onPlayerError()

    /**
     * 清空当前字幕
     */
    fun clearSubtitle()

    /**
     * 暂停播放
     */
    fun pausePlayback()

    /**
     * 恢复播放
     */
    fun resumePlayback()

    /**
     * 播放控制面板显示回调
     */
    fun showControls()

    /**
     * 播放控制面板隐藏回调
     */
    fun hideControls()

    /**
     * 显示字幕控制窗口
     */
    fun showSubtitleSettings()

    /**
     * 调整播放速度
     * @param speed 速度
     */
    fun changeSpeed(speed: Float)

    /**
     * 设置速度
     * @param speed 速度
     */
    fun setSpeed(speed: Float)


    /**
     * 改变 AB 点复读模式
     * @param abRepeatTime AB 点时间范围
     * @param isFromHistory 是否从历史恢复
     */
    fun changeAbRepeatMode(abRepeatTime: TimeRange?, isFromHistory: Boolean = false)

    /**
     * 播放下一个媒体
     */
    fun playNext()

    /**
     * 播放上一个媒体
     */
    fun playPrevious()

    /**
     * 终止播放
     */
    fun stopPlay()

    /**
     * 设置到指定时刻
     * @param progress 时刻
     */
    fun seekTo(progress: Int)

    /**
     * 设置听力训练模式
     * @param isSpeechMode 是否开启
     */
    fun onSpeechModeChanged(isSpeechMode: Boolean)


    /**
     * 设置重听模式
     * @param speechModeStatus 状态
     */
    fun setSpeechModeStatus(speechModeStatus: Int): Boolean

    /**
     * 强制刷新一下播放器
     */
    fun refreshPlayerUi()

    /**
     * 切换全屏
     */
    fun toggleFullscreen()

    /**
     * 播放或暂停
     */
    fun togglePlayPause()

    /**
     * 打开字幕编辑（字幕列表的编辑按钮）
     */
    fun openSubtitleSettings()
}

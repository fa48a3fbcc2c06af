package com.jallarix.common.model

import com.jallarix.kankan.model.TimeRange

/**
 * What the subtitle player reports to the screen that shows it: the lines, the line being played
 * and its progress, and every playback mode change.
 */
interface IPlayerControlor {
    /** progress: elapsed part of the line playing, 0..1. */
    fun onItemProgress(curPlayIndex: Int, curPlayData: SubTitleFrame, progress: Float)

    fun onCurrentPlaySubTitleChanged(curPlayData: SubTitleFrame?)

    fun onCurrentShowSubTitleChanged(curShowData: SubTitleFrame?)

    /** All lines of the subtitle file. */
    fun onOriginSubTitlesChanges(originLines: List<SubTitleFrame>)

    /** The lines that will be played (after segment, range and collected-only filters). */
    fun onPlaySubTitlesChanges(playSubLines: List<SubTitleFrame>)

    fun onAutoSegmentChanged(videoAutoSegmentInfo: VideoAutoSegmentInfo?)

    /** "Play collected lines only" was asked for but no line is collected. */
    fun onNoCollectedData()

    fun onOnlyPlayCollectedChanged(isOnlyPlayCollected: Boolean)

    fun onLineVisibleChanged(@LineVisible lineVisible: Int)

    fun onSingleLoopRepeatNum(num: Int)

    /** progress 0..100 through the repetitions of the current line. */
    fun onSingleLoopFollowProgress(progress: Int)

    /** The A-B repeat range, null when A-B repeat is off. */
    fun onAbRepeatModeChanged(abRepeatTime: TimeRange?)

    fun onSpeedLoopModeChanged(isSpeedLoopMode: Boolean)

    fun onSkipSpaceChanged(isSkipSpace: Boolean)

    fun onSpeechModeChanged(isSpeechMode: Boolean)

    /** progress 0..100 through the current shadowing step. */
    fun onSpeechModeProgress(progress: Float)

    fun onSpeechModeStatusChanged(@SpeechModeStatus speechModeStatus: Int)

    fun onPlayProgress(time: Long, duration: Long)

    fun onPlayRecycleModeChanged(playRecycleMode: Int)

    /**
     * The last line of the episode was played; returns true when the screen started the next
     * episode, false to replay from the start.
     */
    fun onHandlePlayNextEpisode(): Boolean
}

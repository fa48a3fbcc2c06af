/*
 * Drives playback one subtitle at a time on top of a media player. It keeps the full subtitle
 * list, a filtered play list, the current index and a set of play modes, and reports every change
 * to the IPlayerControlor given at construction. Player time ticks enter through onTimeChange,
 * which updates the shown subtitle, honours skip ranges and A-B or segment ranges, and then keeps
 * playing, replays the current subtitle, changes speed or jumps elsewhere through seekTo and
 * playSubtitle. Mode setters and the speechMode property turn off clashing modes and rebuild the
 * play list through refreshPlaySubtitles. The play list is guarded by synchronizing on itself,
 * while the other fields are read and written without locks.
 */
package app.translation

import app.media.PlayerSettings
import app.utils2.AppLogger
import app.utils2.EventBusHelper
import app.utils2.StringUtils
import com.jallarix.common.model.EventOnlyPlayCollected
import com.jallarix.common.model.IBasePlayer
import com.jallarix.common.model.IPlayerControlor
import com.jallarix.common.model.IPlayerStatusListener
import com.jallarix.kankan.model.LoopSpeed
import com.jallarix.common.model.SpeechModeStatus
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.model.TimeRange
import com.jallarix.kankan.model.TimeRanges
import com.jallarix.common.model.VideoAutoSegmentInfo
import java.io.File
import java.util.TreeSet
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.absoluteValue
import org.jetbrains.anko.doAsync

/**
 * ctrlListener receives every notification synchronously, on the thread that caused it, through
 * dispatchEvent. It is also asked to play the next episode when the episode loop mode is 2.
 */
class SubtitlePlayer(private val ctrlListener: IPlayerControlor) {
    private var player: IBasePlayer? = null
    private var subtitleRange: TimeRange? = null
    private var segmentInfo: VideoAutoSegmentInfo? = null
    /**
     * Holds what the last share call loaded: the ";;"-joined sources from shareSubtitles, or the
     * absolute file path from shareSubtitleFile.
     */
    var subtitleSource: String? = null
        private set
    /**
     * Holds the ";;"-joined map keys from shareSubtitles; shareSubtitleFile sets it to null.
     */
    var subtitleTitles: String? = null
        private set
    /**
     * The setter does nothing when the value is unchanged, so listeners hear only real switches.
     */
    var speechMode = false
        set(value) {
            if (field != value) {
                field = value
                logPlayStatus()
                dispatchEvent(SpeechModeNotifier(value))
                // Turning speech mode on turns off collected-only, loop and skip-space modes and
                // the A-B range, resets the speed to 1.0 and stops the player. From then on,
                // playback is restarted only through applySpeechMode.
                if (value) {
                    setOnlyCollected(false)
                    setPlayRecycleMode(0)
                    setSkipSpace(false)
                    setSubtitleRange(null)
                    playSpeed = 1.0f
                    player?.speed = 1.0f
                    stopPlayer()
                } else {
                    // Status -1 also re-enables the volume in setPlayerStatus, so leaving speech
                    // mode undoes any muting that applySpeechMode did.
                    setPlayerStatus(-1)
                    if (playSpeed != 1.0f) {
                        playSpeed = 1.0f
                        player?.speed = 1.0f
                    }
                }
            }
        }
    /**
     * Target speed for speech mode. onTimeChange and applySpeechMode push it to the player
     * whenever the player's speed differs.
     */
    private var playSpeed = 1.0f
    /**
     * Speech mode status as last passed to setPlayerStatus, where -1 is the idle value used on
     * stop and on leaving speech mode.
     */
    private var playerStatus = -1
    /**
     * 0 means off, and any non-zero value replays the current subtitle. Mode 2 also alternates
     * audible and muted passes through updateSingleLoopState and isSingleLoopPlaying.
     */
    private var playRecycleMode = 0
    private var skipSpace = false
    /**
     * When true, each pass of the current subtitle is played at the next speed from
     * PlayerSettings.getLoopSpeeds(). It is never on together with a non-zero playRecycleMode,
     * because each setter clears the other.
     */
    private var speedLoopMode = false
    private var lineVisible = 0
    private var onlyPlayCollected = false
    /**
     * Ranges that onTimeChange jumps over: a time inside one seeks to its end + 1 whenever the
     * player can seek.
     */
    private var timeRanges: TimeRanges? = null
    /**
     * Every assignment, even of the same frame or null, notifies listeners, so callers assign only
     * on a real change of subtitle.
     */
    var curSubtitle: SubTitleFrame? = null
        set(value) {
            field = value
            dispatchEvent(CurrentPlaySubTitleNotifier(value))
            logDebug("curSubtitlePlayData = ${value?.startTime} - ${value?.endTime} : ${value?.showTwoLineText}")
        }

    /**
     * The full list as given to setSubtitles. An ArrayList argument is kept as the same instance,
     * not copied.
     */
    var originSubtitles = arrayListOf<SubTitleFrame>()
        private set

    /**
     * The subset actually played: the current segment, filtered by isCanAddToList. Scans rely on
     * it being ordered by startTime, because they stop at the first frame that starts after the
     * time.
     */
    val playSubtitles = arrayListOf<SubTitleFrame>()
    /**
     * Index into playSubtitles, or NO_INDEX. It is kept in step with curSubtitle by
     * refreshPlaySubtitles, seekTo and the jump helpers.
     */
    var curPlayIndex: Int = NO_INDEX
        private set

    /**
     * Fraction of the current subtitle already played, as computed by updateProgressState.
     */
    var progress = 0.0f
        private set
    private var lastPlayedSubtitle: SubTitleFrame? = null

    /**
     * The subtitle being displayed. updateCurrentSubtitle picks it from originSubtitles, so it can
     * differ from curSubtitle, which always comes from playSubtitles.
     */
    var currentShowSubtitle: SubTitleFrame? = null
        private set

    /**
     * Set to the configured repeat number by updateSingleLoopVolume and counted down by
     * updateSingleLoopState. At 1 or below, with a non-zero repeat number, single loop playing
     * counts as continuous, so playback moves on.
     */
    var singleLoopCount = 0 // 剩余次数
        private set
    private var loopSpeedIndex: Int = 0 // 第几个速度
    /**
     * Mirrors the last enableVolume or disableVolume call this class made for loop mode 2;
     * isSingleLoopPlaying reads it to tell the muted pass apart.
     */
    var volumeMuted = false
        private set

    companion object {
        @JvmField
        var debugEnabled = false

        @JvmField
        val NO_INDEX = -1

        // 跳过空白时，距下一条字幕多近仍算作当前进度（毫秒）
        @JvmField
        var matchTolerance = 4000
    }

    /**
     * Returns a 100 ms lead in loop, speed-loop and speech modes, and 0 otherwise. Seeks land that
     * much before a subtitle's start, for example at 4900 for a start of 5000, and time matching
     * is given the same slack.
     */
    fun getTimeOffset(): Int {
        return if (playRecycleMode != 0 || speedLoopMode || speechMode) 100 else 0
    }

    fun getPlayRecycleMode(): Int = playRecycleMode

    fun getPlayer(): IBasePlayer? = player

    fun getSegmentInfo(): VideoAutoSegmentInfo? = segmentInfo

    fun isSpeedLoopMode(): Boolean = speedLoopMode

    /**
     * Handles each player tick. The shown subtitle is updated first, even while seeking. Skip
     * ranges and A-B or segment ranges are enforced next, then speech mode limits. Only after that
     * is the tick matched to a play-list subtitle and a loop, speed or jump action chosen.
     */
    fun onTimeChange(time: Long, duration: Long) {
        logDebug("onTimeChange   time=$time  duration=$duration  ")
        // Captured before lastTime is updated, so repeated ticks at the same time skip all the
        // work below the shown-subtitle update.
        val timeChanged = (time != lastTime)
        updateCurrentSubtitle(time)
        if (player?.isSeeking == true) {
            logDebug("onTimeChange  musicPlayer.isSeeking = true")
            return
        }
        (timeRanges?.getRange(time.toInt()))?.let { range ->
            if (player?.isSeekable == true) {
                seekTo(range.endTime + 1L)
                return
            }
        }
        // lastTime is not advanced on this early return, nor on any return above it.
        if (duration <= time || !timeChanged) return
        // Progress is reported only when the whole second changes, for example from 4999 to 5000,
        // but not from 5000 to 5999.
        if (time / 1000 != (lastTime / 1000))
            dispatchEvent(PlayProgressAction(time, duration))
        lastTime = time
        // An A-B range takes precedence over the current auto segment's range.
        val tempPlayRange = subtitleRange ?: segmentInfo?.curTimeRange
        // 如果存在时段或者分段播放，超出播放范围即执行seek判断
        tempPlayRange?.let { playRange ->
            if (playRange.isInRange(time.toInt())) return@let
            // In loop modes a time just past the range can still belong to the current subtitle's
            // pass. While repeats remain, the seek back is left to the loop handling below, so the
            // range start is not replayed one pass too early.
            if (playRecycleMode != 0) {
                // 未开启循环模式或者循环模式已经循环完成，不能在循环下一次到开始的时候还继续跳回这一句
                if (PlayerSettings.getSingleLoopRepeatNum() != 0 && (singleLoopCount > 1 || !isSingleLoopPlaying())
                    && playRange.isIntersect(
                        TimeRange(
                            curSubtitle?.startTime ?: 0,
                            curSubtitle?.endTime ?: 0
                        )
                    )
                ) return@let
                seekTo(playRange.startTime.toLong())
                return
            }
            // With no loop mode at all, leaving the range always jumps back to its start.
            if (!speedLoopMode) {
                seekTo(playRange.startTime.toLong())
                return
            }
            // 最后一个元素的时候才用这里判断是否跳转
            if (!isLastLoopSpeed() && playRange.isIntersect(
                    TimeRange(
                        curSubtitle?.startTime ?: 0,
                        curSubtitle?.endTime ?: 0
                    )
                )
            ) return@let
            // Speed loop reaches this seek only on its last speed, or when the current subtitle
            // lies outside the range.
            seekTo(playRange.startTime.toLong())
            return
        }
        // In speech mode playback must stop at the end of the current subtitle. A time within 1 s
        // past its end counts as a full play and raises SpeechModeFullNotifier before stopping.
        if (speechMode) {
            // 时间点并不是都能落到正确的字幕时间点内
            curSubtitle?.let { subtitle ->
                if (subtitle.compareTime(time.toInt(), getTimeOffset()) > 0) {
                    if (time < subtitle.endTime + 1000) dispatchEvent(SpeechModeFullNotifier)
                    stopPlayer()
                    return
                }
                if (time < subtitle.startTime - 1000) {
                    stopPlayer()
                    return
                }
                // A speed change requested during speech mode is applied and then stops playback;
                // the next applySpeechMode run starts again at the new speed.
                if (playSpeed != player?.speed) {
                    player?.speed = playSpeed
                    stopPlayer()
                    return
                }
            }
        }
        // An empty play list under collected-only mode means nothing is left to play, so that
        // filter is dropped.
        if (playSubtitles.isEmpty()) {
            if (onlyPlayCollected) setOnlyCollected(false)
            return
        }
        if (player?.isSeekable != true) {
            logDebug("onTimeChange  musicPlayer.isSeekable = false")
            return
        }
        var targetIndex: Int = NO_INDEX
        var isMatch = false
        var findIndex = 0
        // Tries the current subtitle first. findIndex records where updatePlayByTime should look
        // if the time has moved off it: the next index when the time is past, or the previous one
        // when it is less than 5 s before.
        if (curPlayIndex != NO_INDEX && curSubtitle != null && curPlayIndex < playSubtitles.size) {
            // A current subtitle that the active filters no longer allow is never kept; the search
            // moves on to the next one.
            if (!curSubtitle!!.isCanPlay(onlyPlayCollected, skipSpace)) {
                logDebug("当前索引无效，需要查找匹配")
                findIndex = curPlayIndex + 1
            } else {
                val compareTime = curSubtitle!!.compareTime(time.toInt(), getTimeOffset())
                if (compareTime > 0) {
                    logDebug(
                        "$time 超出当前索引(${curSubtitle?.startTime} / ${curSubtitle?.endTime})，需要往后查找匹配"
                    )
                    findIndex = curPlayIndex + 1
                } else if (compareTime < 0) {
                    logDebug(
                        "$time 低于当前索引，需要往前查找匹配   ${curSubtitle?.startTime} / ${curSubtitle?.endTime}"
                    )
                    if (curPlayIndex > 0 && abs(compareTime) < 5000) {
                        findIndex = curPlayIndex - 1
                    }
                } else {
                    logDebug("匹配  $time in [${curSubtitle?.startTime}~${curSubtitle?.endTime}]")
                    isMatch = true
                }
            }
        }
        if (isMatch) {
            // 默认更新一下进度
            updateProgressState(curSubtitle, curPlayIndex, time)
            return
        }
        // Linear scan for the first subtitle that contains the time, stopping once frames start
        // after it.
        var matched: SubTitleFrame? = null
        synchronized(playSubtitles) {
            for ((index, data) in playSubtitles.withIndex()) {
                if (data.startTime > time) break
                if (data.isMatchTime(time.toInt(), 0)) {
                    targetIndex = index
                    matched = data
                    break
                }
            }
        }
        // Loop modes keep the current subtitle for times slightly outside it, from 100 ms before
        // its start to 20 ms after its end, so the replay logic still sees it as current.
        if (targetIndex == NO_INDEX) {
            val subtitle = curSubtitle
            if (subtitle != null && (playRecycleMode != 0 || speedLoopMode)
                && time > subtitle.startTime - 100 && time < subtitle.endTime + 20
            ) {
                targetIndex = curPlayIndex
                matched = curSubtitle
            }
        }
        logDebug("播放位置查找到的匹配位置 = $targetIndex")
        // False when nothing matched, so a null match is treated the same as an unplayable one.
        val isCanPlay = matched?.isCanPlay(onlyPlayCollected, skipSpace) == true
        // Still on the same subtitle: an unplayable one is skipped forward, and a playable one
        // only has its progress refreshed.
        if (targetIndex != NO_INDEX && curPlayIndex == targetIndex) {
            // 当前索引有效就直接返回
            if (!isCanPlay) {
                // 当前索引无效，进下一个
                skipUnplayableSubtitle(targetIndex)
            } else {
                // 默认更新一下进度
                updateProgressState(curSubtitle, curPlayIndex, time)
            }
            return
        }
        // Single loop counts only while it is not yet continuous, that is while repeats remain or
        // no repeat number is set.
        val isSingleLoop = playRecycleMode != 0 && !isContinuousLoopPlaying()
        val isLoopSpeed = speedLoopMode && !getCurrentLoopSpeed().isFinished()
        // True when the time is less than 5 s from the current subtitle, the window in which a
        // loop mode treats the tick as that subtitle's pass ending.
        val isNearCurrent = curSubtitle
            ?.compareTime(time.toInt(), getTimeOffset())
            ?.absoluteValue?.let { it < 5000 } == true
        when {
            // Replays the current subtitle and updates the repeat count and mute state. A tick
            // that lands on a different subtitle makes it current and resets the loop state for it
            // instead.
            isSingleLoop -> {
                if (isNearCurrent) {
                    val curWillPlayIndex = curPlayIndex
                    logDebug("循环播放  $curWillPlayIndex  ${curSubtitle?.showLines?.firstOrNull()?.text}  ${curSubtitle!!.startTime} / ${curSubtitle!!.endTime}")
                    playSubtitle(curSubtitle!!)
                    updateSingleLoopState()
                } else if (targetIndex != NO_INDEX && curPlayIndex != targetIndex) {
                    if (!isCanPlay) {
                        skipUnplayableSubtitle(targetIndex)
                    } else {
                        curPlayIndex = targetIndex
                        curSubtitle = playSubtitles[targetIndex]
                        updateProgressState(curSubtitle, curPlayIndex, time)
                        logDebug("更新播放位置 = $targetIndex  ${curSubtitle?.startTime}~${curSubtitle?.endTime}  ${curSubtitle?.showLines?.firstOrNull()?.text}")
                        updateSingleLoopVolume()
                    }
                } else {
                    // No usable match: updatePlayByTime decides from findIndex whether to jump,
                    // wait or go to the next subtitle.
                    updatePlayByTime(time, findIndex)
                }
            }

            // Replays the current subtitle at the next speed of the cycle. A different subtitle
            // becomes current and restarts the cycle at the first speed.
            isLoopSpeed -> {
                if (isNearCurrent) {
                    applySpeedAndPlay(nextLoopSpeed(false), curSubtitle)
                } else if (targetIndex != NO_INDEX && curPlayIndex != targetIndex) {
                    if (!isCanPlay) {
                        skipUnplayableSubtitle(targetIndex)
                    } else {
                        curPlayIndex = targetIndex
                        curSubtitle = playSubtitles[targetIndex]
                        updateProgressState(curSubtitle, curPlayIndex, time)
                        logDebug("更新播放位置 = $targetIndex  ${curSubtitle?.showLines?.firstOrNull()?.text}")
                        player?.speed = nextLoopSpeed(true).speed
                    }
                } else {
                    updatePlayByTime(time, findIndex)
                }
            }

            else -> {
                // Normal playback only follows the time to a new subtitle and resets loop and
                // speed state for it, without seeking.
                if (targetIndex != NO_INDEX && curPlayIndex != targetIndex) {
                    if (!isCanPlay) {
                        skipUnplayableSubtitle(targetIndex)
                    } else {
                        curPlayIndex = targetIndex
                        curSubtitle = playSubtitles[targetIndex]
                        refreshPlayState()
                        updateProgressState(curSubtitle, curPlayIndex, time)
                    }
                } else {
                    updatePlayByTime(time, findIndex)
                }
            }
        }
    }

    fun logDebug(info: String) {
        if (debugEnabled) AppLogger.debug("${SubtitlePlayer::class.java.simpleName}  $info")
    }

    /**
     * Wraps the index back to 0 if the configured speed list has become shorter than the stored
     * index.
     */
    fun getCurrentLoopSpeed(): LoopSpeed {
        val speeds = PlayerSettings.getLoopSpeeds()
        if (loopSpeedIndex > speeds.size - 1) {
            loopSpeedIndex = 0
        }
        return LoopSpeed(speeds[loopSpeedIndex], loopSpeedIndex, speeds.size)
    }

    /**
     * Always seeks back to the subtitle's start, even when playback is already inside it, and only
     * then sets the speed. Without a current subtitle the first play-list entry is used.
     */
    private fun applySpeedAndPlay(loopSpeed: LoopSpeed, playData: SubTitleFrame? = curSubtitle) {
        if (playSubtitles.isEmpty()) return
        (playData ?: playSubtitles[0]).let {
            // 倍速循环
            playSubtitle(it, forceReplay = true)
            player?.speed = loopSpeed.speed
        }
    }

    /**
     * Cycles through the allowed line-visibility values in order. With few multi-line subtitles
     * only 0 and 3 are offered, so 0 goes to 3 and 3 wraps to 0. A value not in the options
     * restarts from PlayerSettings.getFirstVisibleLine.
     */
    fun switchLineVisible(isCanUseThisVipFunc: Boolean) {
        val options = if (subtitleLineCountGreT2) {
            PlayerSettings.getSubtitleLineVisible()
        } else {
            TreeSet<Int>().apply {
                add(0)
                add(3)
            }
        }
        val index = options.indexOf(lineVisible)
        if (index >= 0) {
            setLineVisible(options.elementAt((index + 1) % options.size))
        } else {
            setLineVisible(PlayerSettings.getFirstVisibleLine(isCanUseThisVipFunc))
        }
    }

    /**
     * Steps the loop mode 0 → 1 → 2 → 0, skipping 2 when follow mode is unsupported. Entering mode
     * 1 first turns off speed loop.
     */
    fun updatePlayRecycleMode(isSupportFollowMode: Boolean) {
        when (playRecycleMode) {
            0 -> {
                if (speedLoopMode) setSpeedLoopMode(false)
                setPlayRecycleMode(1)
            }

            1 -> {
                if (isSupportFollowMode) setPlayRecycleMode(2) else setPlayRecycleMode(0)
            }

            else -> setPlayRecycleMode(0)
        }
    }

    /**
     * Called after each replay of the current subtitle. With repeats remaining in mode 2, a muted
     * pass is followed by an audible one, and the count drops by one after each muted pass. Mode 1
     * simply counts down.
     */
    private fun updateSingleLoopState() {
        if (singleLoopCount < 1) {
            // With no repeat number in mode 2 the passes alternate without end, and listeners are
            // told at each return to sound.
            if (PlayerSettings.getSingleLoopRepeatNum() == 0 && playRecycleMode == 2) {
                if (volumeMuted) {
                    volumeMuted = false
                    player?.enableVolume()
                    dispatchEvent(SingleLoopFollowFullNotifier)
                } else {
                    volumeMuted = true
                    player?.disableVolume()
                }
            }
            return
        }
        if (isSingleLoopPlaying()) {
            if (singleLoopCount > 1) {
                singleLoopCount -= 1
                dispatchEvent { onSingleLoopRepeatNum(singleLoopCount) }
                if (playRecycleMode == 2) {
                    volumeMuted = false
                    player?.enableVolume()
                    dispatchEvent(SingleLoopFollowMaxNotifier)
                }
            }
        } else {
            if (playRecycleMode == 2) {
                volumeMuted = true
                player?.disableVolume()
            }
        }
    }

    /**
     * Chooses the displayed subtitle. Outside loop and speech modes it searches originSubtitles;
     * inside them it only ever shows curSubtitle.
     */
    private fun updateCurrentSubtitle(time: Long) {
        if (originSubtitles.isEmpty()) return
        // Nothing changes while the displayed subtitle still contains the time, so most ticks
        // return here.
        if (currentShowSubtitle?.isMatchTime(time.toInt(), getTimeOffset()) == true) return
        val onlyCurrent = playRecycleMode != 0 && !isContinuousLoopPlaying()
                || speechMode
        // In loop or speech mode the display is already showing the current subtitle, so it is
        // left alone.
        if (onlyCurrent && currentShowSubtitle != null && curSubtitle?.startTime == currentShowSubtitle?.startTime) return
        var targetSubTitle: SubTitleFrame? = null
        var lastSubjectTitle: SubTitleFrame? = null
        if (onlyCurrent) {
            // 循环播放只认当前字幕
            targetSubTitle = curSubtitle
        } else {
            // A frame containing the time wins. Otherwise the last frame at most getTimeOffset()
            // ms ahead of the time is kept, so with an offset of 0 a gap shows nothing.
            originSubtitles.run {
                for (data in this) {
                    val compareTime = data.compareTime(time.toInt(), 0)
                    if (compareTime == 0) {
                        targetSubTitle = data
                        break
                    }
                    if (compareTime < 0) {
                        if (abs(compareTime) > getTimeOffset()) break
                        // 寻找最接近的
                        lastSubjectTitle = data
                    }
                }
                if (targetSubTitle == null) targetSubTitle = lastSubjectTitle
            }
        }
        currentShowSubtitle = targetSubTitle
        // Dispatched even when no subtitle was found, so the display is cleared in gaps.
        dispatchEvent(CurrentSubTitleNotifier(Ref.ObjectRef<SubTitleFrame>().apply { element = targetSubTitle }))
    }

    /**
     * Returns false when it replayed the current subtitle for a loop or speed-loop pass, and true
     * when the caller should carry on to the next subtitle. Its distance test uses lastTime, the
     * last tick that passed onTimeChange's guards.
     */
    private fun checkLoopReplay(): Boolean {
        val time = lastTime.toInt()
        val isSingleLoop = playRecycleMode != 0 && !isContinuousLoopPlaying()
        val isLoopSpeed = speedLoopMode && !getCurrentLoopSpeed().isFinished()
        val isMatch = curSubtitle
            ?.compareTime(time, getTimeOffset())
            ?.absoluteValue?.let { it < 5000 } == true
        when {
            isSingleLoop -> {
                if (!isMatch) return true
                val curWillPlayIndex = curPlayIndex
                logDebug("循环播放  $curWillPlayIndex  ${curSubtitle?.showLines?.firstOrNull()?.text}  ${curSubtitle!!.startTime} / ${curSubtitle!!.endTime}")
                playSubtitle(curSubtitle!!, forceReplay = true)
                updateSingleLoopState()
            }

            isLoopSpeed -> {
                if (!isMatch) return true
                applySpeedAndPlay(nextLoopSpeed(false), curSubtitle)
            }

            else -> return true
        }
        return false
    }

    private var lastTime: Long = 0L

    /**
     * startIndex - 1 is passed so that the search includes startIndex itself.
     */
    private fun updatePlayByTime(time: Long, startIndex: Int) {
        val realIndex = findNextPlayableIndex(startIndex - 1)
        if (realIndex == NO_INDEX) {
            // No playable subtitle remains ahead. In filtering or loop modes that means the end of
            // the list, handled by playNextSubtitle; plain playback just continues.
            if (skipSpace || onlyPlayCollected || speedLoopMode || playRecycleMode != 0) {
                playNextSubtitle()
            }
            return
        }
        logDebug("即将播放的可能位置 = $realIndex   curPlayIndex = $curPlayIndex   startIndex = $startIndex")
        playSubtitles[realIndex].let { toPlay ->
            if (onlyPlayCollected || speedLoopMode) {
                jumpToSubtitle(realIndex, toPlay, time)
            } else if (skipSpace) {
                val compareTime = toPlay.compareTime(time.toInt(), 0)
                // With skip-space on, a subtitle starting at most matchTolerance ms ahead is
                // simply waited for. With 4000, a subtitle 3000 ms away plays on through the gap,
                // while one 6000 ms away is jumped to.
                if (compareTime in -matchTolerance..0) {
                    // 默认更新一下进度
                    updateProgressState(curSubtitle, curPlayIndex, time)
                } else {
                    jumpToSubtitle(realIndex, toPlay, time)
                }
            }
        }
    }

    /**
     * Sets the index and subtitle before seeking, so playSubtitle and refreshPlayState act on the
     * new subtitle.
     */
    private fun jumpToSubtitle(index: Int, toPlay: SubTitleFrame, time: Long) {
        logDebug("跳到下一个位置  $index  ${toPlay.showLines?.firstOrNull()?.text}  ${toPlay.startTime} / ${toPlay.endTime}")
        curPlayIndex = index
        curSubtitle = toPlay
        updateProgressState(curSubtitle, curPlayIndex, time)
        playSubtitle(toPlay)
        refreshPlayState()
    }

    /**
     * Mode 2 counts as single-loop playing only on its muted passes.
     */
    fun isSingleLoopPlaying(): Boolean {
        return playRecycleMode == 1
                || (playRecycleMode == 2 && volumeMuted)
    }

    /**
     * True once the repeats are used up, at a count of 1 or less with a repeat number set. At that
     * point single loop stops replaying and playback goes on to the next subtitle.
     */
    fun isContinuousLoopPlaying(): Boolean {
        return PlayerSettings.getSingleLoopRepeatNum() != 0 && singleLoopCount <= 1 && isSingleLoopPlaying()
    }

    fun getCurPlaySubtitle(): SubTitleFrame? {
        return if (curPlayIndex >= 0 && curPlayIndex < playSubtitles.size) playSubtitles[curPlayIndex] else null
    }

    /**
     * Checks the current play list, not originSubtitles.
     */
    fun hasCollected(): Boolean {
        playSubtitles.forEach {
            if (it.isCanPlayCollected) {
                return true
            }
        }
        return false
    }

    /**
     * End-of-list handling. A pending loop or speed pass replays first. Collected-only mode clears
     * the position and seeks to the last subtitle's start, or to 0 if the list is empty. Otherwise
     * the episode loop setting decides.
     */
    fun playNextSubtitle() {
        if (!checkLoopReplay()) return
        if (onlyPlayCollected) {
            cancelCurrentSubtitle()
            if (playSubtitles.isNotEmpty()) seekTo(playSubtitles.last().startTime.toLong()) else seekTo(0)
        } else {
            // Mode 1 restarts from 0 and keeps playing. Mode 2 asks the listener for the next
            // episode and falls back to stopping at 0 when it declines or throws. Any other mode
            // stops at 0.
            when (PlayerSettings.getEpisodeLoopMode()) {
                1 -> {
                    resetToStart(false)
                }

                2 -> {
                    try {
                        if (!ctrlListener.onHandlePlayNextEpisode()) resetToStart(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        resetToStart(true)
                    }
                }

                else -> {
                    resetToStart(true)
                }
            }
        }
    }

    /**
     * Repeated values are ignored. -1 also restores the volume, undoing a mute from
     * applySpeechMode.
     */
    fun setPlayerStatus(value: Int) {
        if (playerStatus == value) return
        playerStatus = value
        dispatchEvent(SpeechModeStatusNotifier(value))
        if (playerStatus == -1) player?.enableVolume()
    }

    /**
     * Leaves no current subtitle, so the next tick must find one by time.
     */
    fun cancelCurrentSubtitle() {
        curPlayIndex = NO_INDEX
        curSubtitle = null
        lastPlayedSubtitle = null
        progress = 0.0f
    }

    /**
     * Ignores subtitles the active filters disallow. When the player's current time already lies
     * inside the frame, within getTimeOffset(), it is not re-seeked unless forceReplay is set.
     * With changePlayIndex, the frame is located in playSubtitles by startTime and becomes
     * current.
     */
    fun playSubtitle(
        frame: SubTitleFrame,
        changePlayIndex: Boolean = false,
        forceReplay: Boolean = false
    ) {
        if (!frame.isCanPlay(onlyPlayCollected, skipSpace)) return
        val isMatch = frame.isMatchTime((player?.mediaCurrentTime ?: 0L).toInt(), getTimeOffset())
        if (changePlayIndex) {
            for ((index, it) in playSubtitles.withIndex()) {
                if (it.startTime == frame.startTime) {
                    curPlayIndex = index
                    curSubtitle = frame
                    if (speechMode) lastPlayedSubtitle = curSubtitle
                    break
                }
            }
        }
        if (forceReplay || !isMatch) {
            // Speech mode replays through applySpeechMode, which starts from curSubtitle and not
            // from frame, so the two only agree when frame is the current subtitle.
            if (speechMode) applySpeechMode(0) else player?.seekTo(
                frame.startTime.toLong() - getTimeOffset()
            )
            logDebug("seekTo  ${frame.startTime}  from play")
        }
        // Loop and speed state are reset only when the current subtitle really changed and
        // playback moved.
        if (changePlayIndex && !isMatch) refreshPlayState()
    }

    /**
     * Out-of-range positions are ignored.
     */
    fun playSubtitleAt(position: Int) {
        val data =
            if (position >= 0 && playSubtitles.isNotEmpty() && position < playSubtitles.size) playSubtitles[position] else null
        if (data != null) playSubtitle(data)
    }

    /**
     * Returns the first playable index after curIndex, or NO_INDEX once the end is passed. A
     * curIndex of NO_INDEX starts the search at 0.
     */
    fun findNextPlayableIndex(curIndex: Int): Int {
        if (playSubtitles.isEmpty()) return NO_INDEX
        var tempIndex = curIndex
        while (++tempIndex != curIndex) {
            if (tempIndex < 0 || tempIndex >= playSubtitles.size) return NO_INDEX
            if (tempIndex == NO_INDEX) continue
            if (playSubtitles[tempIndex].isCanPlay(onlyPlayCollected, skipSpace)) break
        }
        return tempIndex
    }

    /**
     * Returns the last playable index before curIndex, or NO_INDEX once index 0 is passed.
     */
    fun findPrevPlayableIndex(curIndex: Int): Int {
        if (playSubtitles.isEmpty()) return NO_INDEX
        var tempIndex = curIndex
        while (--tempIndex != curIndex) {
            if (tempIndex < 0) return NO_INDEX
            if (tempIndex == NO_INDEX) continue
            if (playSubtitles[tempIndex].isCanPlay(onlyPlayCollected, skipSpace)) break
        }
        return tempIndex
    }

    /**
     * Either restarts the speed cycle at index 0 or advances it, wrapping. With three speeds,
     * index 2 advances to 0.
     */
    private fun nextLoopSpeed(reset: Boolean): LoopSpeed {
        val speeds = PlayerSettings.getLoopSpeeds()
        if (reset) resetLoopSpeedIndex() else {
            loopSpeedIndex += 1
            if (loopSpeedIndex > speeds.size - 1) loopSpeedIndex = 0
            logPlayStatus()
        }
        return LoopSpeed(speeds[loopSpeedIndex], loopSpeedIndex, speeds.size)
    }

    fun resetLoopSpeedIndex() {
        loopSpeedIndex = 0
    }

    /**
     * An A-B range with no play-list subtitle in it cannot be played in collected-only mode, so
     * that mode is dropped first.
     */
    fun setSubtitleRange(value: TimeRange?) {
        if (value != null && onlyPlayCollected && playSubtitles.isNotEmpty()) {
            var hasSubtitle = false
            playSubtitles.forEach {
                if (value.isIntersect(it.startTime, it.endTime)) {
                    hasSubtitle = true
                    return@forEach
                }
            }
            if (!hasSubtitle) setOnlyCollected(false)
        }
        // Treated as changed when the object differs or either bound differs, so the same range
        // set again does not notify.
        val changed = subtitleRange != value
                || subtitleRange?.startTime != value?.startTime
                || subtitleRange?.endTime != value?.endTime
        subtitleRange = value
        if (changed) {
            logPlayStatus()
            val position = player?.mediaCurrentTime ?: 0L
            // A current position inside the new range is moved back to the range's start.
            if (value != null && position > 0 && value.isInRange(position.toInt())) seekTo(value.startTime.toLong())
            dispatchEvent(AbRepeatModeNotifier(value))
        }
    }

    /**
     * Also true when the stored index is beyond the list.
     */
    fun isLastLoopSpeed(): Boolean {
        return loopSpeedIndex >= PlayerSettings.getLoopSpeeds().size - 1
    }

    /**
     * progress = (time − start) / (end − start), capped at 1. Start 1000, end 3000 and time 2500
     * give 0.75. There is no lower bound, so a time before the start gives a negative value.
     */
    private fun updateProgressState(curPlayData: SubTitleFrame?, curPlayIndex: Int, time: Long) {
        if (curPlayData == null) return
        var newProgress = (time - curPlayData.startTime).toFloat() / (curPlayData.endTime - curPlayData.startTime)
        if (newProgress > 1.0f) newProgress = 1.0f
        progress = newProgress
        dispatchEvent(ItemProgressNotifier(curPlayIndex, curPlayData, Ref.FloatRef().apply { element = newProgress }, this))
    }

    /**
     * Resets per-subtitle state after a change of current subtitle: the loop count and volume, and
     * the speed cycle back to its first speed.
     */
    fun refreshPlayState() {
        if (playRecycleMode != 0) updateSingleLoopVolume()
        if (speedLoopMode) player?.speed = nextLoopSpeed(true).speed
    }

    /**
     * Forgets the current subtitle before seeking to 0, so playback from the start is matched
     * afresh.
     */
    private fun resetToStart(stop: Boolean) {
        cancelCurrentSubtitle()
        seekTo(0)
        if (stop) stopPlayer()
    }

    /**
     * Segment n covers subtitles segSubtitleNum*n up to segSubtitleNum*(n+1)-1. For example, 20
     * per segment and index 2 gives subtitles 40..59, with the end clamped to the last subtitle. A
     * start index past the end clears the segment, and every subtitle plays again.
     */
    fun setSegmentInfo(value: VideoAutoSegmentInfo?) {
        // The start index is checked first because the range lookup below indexes originSubtitles
        // directly and would fail past the end.
        if (value != null
            && (value.segSubtitleNum * value.curSegIndex) >= originSubtitles.size
        ) {
            segmentInfo = null
            refreshPlaySubtitles()
            dispatchEvent(AutoSegmentClearNotifier)
            return
        }
        val newRange = (value?.let {
            TimeRange(
                originSubtitles[value.segSubtitleNum * value.curSegIndex].startTime,
                originSubtitles[
                    (value.segSubtitleNum * (value.curSegIndex + 1) - 1).coerceAtMost(originSubtitles.size - 1)
                ].endTime
            )
        })
        // As in setSubtitleRange, collected-only mode is dropped when no subtitle of the play list
        // falls in the new segment.
        if (newRange != null && onlyPlayCollected && playSubtitles.isNotEmpty()) {
            var hasSubtitle = false
            playSubtitles.forEach {
                if (newRange.isIntersect(it.startTime, it.endTime)) {
                    hasSubtitle = true
                    return@forEach
                }
            }
            if (!hasSubtitle) setOnlyCollected(false)
        }
        // An A-B range outside the new segment could never be reached, so it is cleared.
        if (newRange != null) {
            subtitleRange?.let {
                if (!it.isIntersect(newRange.startTime, newRange.endTime)) {
                    setSubtitleRange(null)
                }
            }
        }
        // Only the subtitle count and segment index decide whether anything changed.
        val changed =
            segmentInfo?.segSubtitleNum != value?.segSubtitleNum || segmentInfo?.curSegIndex != value?.curSegIndex
        segmentInfo = value
        if (changed) {
            // The computed range is written back into the given object, where onTimeChange reads
            // it as the segment's bounds.
            value?.curTimeRange = newRange
            refreshPlaySubtitles()
            val position = player?.mediaCurrentTime ?: 0L
            if (newRange != null && position > 0 && newRange.isInRange(position.toInt())) seekTo(newRange.startTime.toLong())
            dispatchEvent(AutoSegmentNotifier(value))
        }
    }

    /**
     * Loads the configured repeat number into singleLoopCount, or 0 when looping is off. A change
     * also restores sound and reports the count and a follow progress of 100. With an unchanged
     * count, a muted mode-2 pass is simply made audible again.
     */
    fun updateSingleLoopVolume() {
        val repeatNum = if (playRecycleMode != 0) PlayerSettings.getSingleLoopRepeatNum() else 0
        if (repeatNum != singleLoopCount) {
            singleLoopCount = repeatNum
            volumeMuted = false
            player?.enableVolume()
            dispatchEvent {
                onSingleLoopRepeatNum(singleLoopCount)
                onSingleLoopFollowProgress(100)
            }
        } else if (playRecycleMode == 2 && volumeMuted) {
            volumeMuted = false
            player?.enableVolume()
            dispatchEvent(SingleLoopFollowAction)
        }
    }

    /**
     * Moves to the first playable subtitle after the unplayable match. If there is none, loop or
     * filter modes run end-of-list handling, while plain playback seeks just past the unplayable
     * subtitle's end.
     */
    private fun skipUnplayableSubtitle(thisMatchIndex: Int) {
        logDebug("播放时间匹配到了一个不能播放的字幕，需要马上跳过")
        val realIndex = findNextPlayableIndex(thisMatchIndex)
        if (realIndex == NO_INDEX) {
            if (skipSpace || onlyPlayCollected || speedLoopMode || playRecycleMode != 0) {
                playNextSubtitle()
            } else seekTo(playSubtitles[thisMatchIndex].endTime.toLong() + 1)
        } else {
            curPlayIndex = realIndex
            curSubtitle = playSubtitles[realIndex]
            playSubtitle(curSubtitle!!)
        }
        refreshPlayState()
    }

    private fun logPlayStatus() {
        logDebug(
            "play status  isSkipSpace=$skipSpace  mPlayRecycleMode=$playRecycleMode   isOnlyPlayCollected=$onlyPlayCollected    isSpeedLoopMode=$speedLoopMode  loopSpeedIndex=$loopSpeedIndex  mLineVisible=$lineVisible  isSpeechMode=$speechMode  "
        )
    }

    /**
     * Marks the speed cycle as on its last speed, so the next onTimeChange range check may seek
     * back.
     */
    fun setLoopSpeedToLast() {
        loopSpeedIndex = PlayerSettings.getLoopSpeeds().size - 1
    }

    /**
     * Leaves the loop count at 0 and marks mode 2 as muted, so the next updateSingleLoopVolume
     * reloads the count and restores sound.
     */
    fun resetSingleLoop() {
        singleLoopCount = 0
        volumeMuted = true
    }

    fun setPlaySpeed(f: Float) {
        playSpeed = f
    }

    fun setTimeRanges(ranges: TimeRanges?) {
        timeRanges = ranges
    }

    /**
     * Seeks to the next playable subtitle, or else 5 s forward. It does nothing at time 0 or at or
     * past the end.
     */
    fun seekNextSubtitle() {
        val timeMs = player?.mediaCurrentTime ?: 0L
        val durationMs = player?.mediaDuration ?: 0L
        if (timeMs <= 0L || durationMs <= timeMs) return

        if (playSubtitles.isEmpty()) {
            seekWithinWindow(timeMs, durationMs)
            return
        }
        // With no current index, the first playable subtitle starting after the current time is
        // used.
        val targetIndex = if (curPlayIndex >= 0) findNextPlayableIndex(curPlayIndex) else findFirstPlayableAfter(timeMs)

        if (targetIndex != NO_INDEX) {
            curSubtitle = playSubtitles[targetIndex]
            if (speechMode) lastPlayedSubtitle = curSubtitle
            playSubtitle(curSubtitle!!, forceReplay = true)
            refreshPlayState()
            // curPlayIndex is set only after playSubtitle and refreshPlaySubtitles, so during
            // those calls curSubtitle is already the new frame while the index is still the old
            // one.
            curPlayIndex = targetIndex
        } else {
            seekWithinWindow(timeMs, durationMs)
        }
    }

    /**
     * Seeks to the previous playable subtitle, or else 5 s back, clamped at 0. It does nothing at
     * time 0.
     */
    fun seekPreviousSubtitle() {
        val timeMs = player?.mediaCurrentTime ?: 0L
        if (timeMs <= 0L) return

        if (playSubtitles.isEmpty()) {
            seekBackOffset(timeMs)
            return
        }
        // With no current index, the last playable subtitle ending before the current time is
        // used.
        val targetIndex = if (curPlayIndex >= 0) findPrevPlayableIndex(curPlayIndex) else findLastPlayableBefore(timeMs)

        if (targetIndex != NO_INDEX) {
            curSubtitle = playSubtitles[targetIndex]
            if (speechMode) lastPlayedSubtitle = curSubtitle
            playSubtitle(curSubtitle!!, forceReplay = true)
            refreshPlayState()
            curPlayIndex = targetIndex
        } else {
            seekBackOffset(timeMs)
        }
    }

    /**
     * Switching on clears loop mode and replays the current subtitle at the first speed of the
     * cycle.
     */
    fun setSpeedLoopMode(value: Boolean) {
        val changed = speedLoopMode != value
        speedLoopMode = value
        if (changed) {
            logPlayStatus()
            if (value) {
                if (playRecycleMode != 0) setPlayRecycleMode(0)
                applySpeedAndPlay(nextLoopSpeed(true))
            }
            dispatchEvent(SpeedLoopModeNotifier(value))
        }
    }

    /**
     * Entering a loop mode with a subtitle on display loads its repeat count. With nothing
     * displayed it either primes the count or forgets the current subtitle, depending on whether a
     * repeat number is set.
     */
    fun setPlayRecycleMode(value: Int) {
        if (playRecycleMode == value) return
        val lastMode = playRecycleMode
        playRecycleMode = value
        if (playRecycleMode == 0) {
            updateSingleLoopVolume()
        } else if (currentShowSubtitle != null) updateSingleLoopVolume() else {
            if (PlayerSettings.getSingleLoopRepeatNum() > 0) resetSingleLoop() else cancelCurrentSubtitle()
        }
        logPlayStatus()
        dispatchEvent { onPlayRecycleModeChanged(playRecycleMode) }
        // Leaving mode 2 always restores the volume, whichever phase it was in.
        if (lastMode == 2) {
            player?.enableVolume()
            dispatchEvent(SingleLoopFollowResetAction)
        }
    }

    /**
     * Turning collected-only on is refused when the play list has no collected subtitle; listeners
     * get NoCollectedDataNotifier instead.
     */
    fun setOnlyCollected(value: Boolean) {
        if (value && !hasCollected()) {
            dispatchEvent(NoCollectedDataNotifier)
            return
        }
        // A loop on an uncollected subtitle is turned off, since that subtitle is about to leave
        // the play list.
        if (value) {
            if (playRecycleMode != 0) {
                if (curSubtitle?.isCollected != true) setPlayRecycleMode(0)
            }
        }
        val changed = onlyPlayCollected != value
        onlyPlayCollected = value
        if (changed) {
            refreshPlaySubtitles()
            if (curSubtitle != null) {
                synchronized(playSubtitles) {
                    if (playSubtitles.isNotEmpty()) {
                        // Uses the list's indexOf equality to find the current subtitle again in
                        // the rebuilt list.
                        val matchIndex = playSubtitles.indexOf(curSubtitle!!)
                        if (matchIndex >= 0) {
                            curPlayIndex = matchIndex
                            dispatchEvent {
                                onItemProgress(
                                    curPlayIndex,
                                    curSubtitle!!,
                                    progress
                                )
                            }
                        }
                    }
                }
            }
            dispatchEvent(OnlyPlayCollectedNotifier(value))
            // Besides the controller, the change is also posted on the event bus.
            EventBusHelper.postEvent(EventOnlyPlayCollected(value, null))
            logPlayStatus()
        }
    }

    /**
     * In mode 2 the volume state is re-applied to the new player. Its stop callback resets the
     * speech mode status to -1. A listener is added each time a non-null player is set.
     */
    fun setPlayer(value: IBasePlayer?) {
        player = value
        value?.run {
            if (playRecycleMode == 2) updateSingleLoopVolume()
            addPlayerStatusListener(object : IPlayerStatusListener {
                override fun onPrepared() {}
                override fun onSeekStart(isForward: Boolean) {}
                override fun onPlayComplete() {}
                override fun onTimeChange(time: Long, duration: Long) {}
                override fun onError(error: String, exception: Exception?) {
                }

                override fun onStart() {}
                override fun onStop() {
                    setPlayerStatus(-1)
                    lastPlayedSubtitle = null
                }

                override fun onDuration(duration: Long) {}
                override fun onSpeedChanged(speed: Float) {}
                override fun onVideoSizeChanged(width: Int, height: Int) {}
                override fun onBufferingStatusChanged(isBuffering: Boolean) {
                }
            })
        }
    }

    /**
     * curPlayIndex follows curSubtitle into the rebuilt list. When curSubtitle is not in it
     * (filtered out, or a new list), curSubtitle is re-pointed by its old index instead.
     */
    fun refreshPlaySubtitles() {
        // Rebuilt under the play-list lock, so the scans in onTimeChange, seekTo and the find
        // helpers never see it half-filled.
        synchronized(playSubtitles) {
            playSubtitles.clear()
            val segmentInfo = segmentInfo
            val subtitles: List<SubTitleFrame> = if (segmentInfo != null) {
                val start = segmentInfo.segSubtitleNum * segmentInfo.curSegIndex
                // Segment slice [start, end), with end clamped to the list size. For example, 20
                // per segment, index 2 and 50 subtitles give 40 until 50.
                val end = (segmentInfo.segSubtitleNum + start).coerceAtMost(originSubtitles.size)
                if (end > start) originSubtitles.subList(start, end) else emptyList()
            } else originSubtitles
            subtitles.forEach {
                if (it.isCanAddToList(onlyPlayCollected)) playSubtitles.add(it)
            }
            val index = curSubtitle?.let { playSubtitles.indexOf(it) } ?: NO_INDEX
            if (index >= 0) {
                curPlayIndex = index
            } else if (curPlayIndex in 0 until playSubtitles.size) {
                curSubtitle = playSubtitles[curPlayIndex]
            }
        }
        dispatchEvent(PlaySubTitlesNotifier(playSubtitles))
    }

    fun setLineVisible(value: Int) {
        val changed = lineVisible != value
        lineVisible = value
        if (changed) {
            logPlayStatus()
            dispatchEvent(LineVisibleNotifier(value))
        }
    }

    /**
     * Seeks 5 s ahead, clamped to a known duration. Time 58000 and duration 60000 give 60000; time
     * 50000 gives 55000.
     */
    private fun seekWithinWindow(
        timeMs: Long,
        durationMs: Long
    ) {
        val target = timeMs + 5000
        seekTo(if (durationMs in 1 until target) durationMs else target)
    }

    /**
     * Seeks the player and first moves the current subtitle to the one at the target time. In a
     * gap it moves to the last subtitle that started before the time, and resets loop and speed
     * state there.
     */
    fun seekTo(time: Long, fromUser: Boolean = false) {
        var matched: SubTitleFrame? = null
        var matchIndex = 0
        var lastFrame: SubTitleFrame? = null
        var lastMacthIndex: Int = NO_INDEX
        synchronized(playSubtitles) {
            // The scan does not stop at the first hit, so with overlapping frames the last
            // containing frame wins, and lastFrame ends as the last frame starting at or before
            // the time.
            for ((index, data) in playSubtitles.withIndex()) {
                if (data.startTime > time) break
                if (data.isMatchTime(time.toInt(), 0)) {
                    matchIndex = index
                    matched = data
                }
                lastMacthIndex = index
                lastFrame = data
            }
        }
        if (matched != null) {
            logDebug("seekTo  $time    matched frame")
            if (matchIndex != curPlayIndex) {
                curSubtitle = matched
                if (speechMode && fromUser) lastPlayedSubtitle = curSubtitle
                curPlayIndex = matchIndex
                refreshPlayState()
            }
            player?.seekTo(time)
            // The speed cycle's current speed is re-applied to the player after the seek.
            if (speedLoopMode) player?.speed = getCurrentLoopSpeed().speed
            dispatchEvent {
                val duration = player?.mediaDuration ?: 0L
                if (duration > 0) {
                    onPlayProgress(
                        time,
                        duration
                    )
                }
            }
            if (speechMode && fromUser) applySpeechMode(0)
        } else {
            logDebug("seekTo  $time   not load subtitle")
            // Landing in a gap ends any ongoing loop: the current subtitle is dropped, or the
            // count is primed when a repeat number is set.
            if (playRecycleMode != 0) {
                if (PlayerSettings.getSingleLoopRepeatNum() == 0) cancelCurrentSubtitle() else resetSingleLoop()
            }
            // Moving the speed cycle to its last speed lets the range check in onTimeChange treat
            // the next pass as final.
            if (speedLoopMode) setLoopSpeedToLast()
            if (lastMacthIndex != NO_INDEX && curPlayIndex != lastMacthIndex) {
                curPlayIndex = lastMacthIndex
                curSubtitle = lastFrame
                if (speechMode && fromUser) lastPlayedSubtitle = curSubtitle
                refreshPlayState()
            }
            player?.seekTo(time)
            dispatchEvent {
                val duration = player?.mediaDuration ?: 0L
                if (duration > 0) {
                    onPlayProgress(
                        time,
                        duration
                    )
                }
            }
            if (speechMode && fromUser) applySpeechMode(0)
        }
    }

    /**
     * Plays the current subtitle once for speech mode. Status 1 or 2 mutes the player, and any
     * other status plays with sound. Without speech mode, a current subtitle or a player, it
     * resets the status to -1 and returns false.
     */
    fun applySpeechMode(@SpeechModeStatus speechModeStatus: Int): Boolean {
        val currentPlayer = player
        if (speechMode && curSubtitle != null && currentPlayer != null) {
            if (speechModeStatus != 1 && speechModeStatus != 2) {
                currentPlayer.enableVolume()
            } else {
                currentPlayer.disableVolume()
            }
            if (playSpeed != player?.speed) {
                player?.speed = playSpeed
            }
            // Always restarts from the subtitle's start minus the 100 ms speech-mode offset.
            player?.seekTo(curSubtitle!!.startTime.toLong() - getTimeOffset())
            player?.startPlay()
            setPlayerStatus(speechModeStatus)
            lastPlayedSubtitle = curSubtitle
            return true
        }
        setPlayerStatus(-1)
        lastPlayedSubtitle = null
        return false
    }

    /**
     * True when at least two of the first six subtitles have more than one show line;
     * switchLineVisible then offers the configured visibility options.
     */
    var subtitleLineCountGreT2 = true
        private set

    /**
     * Replaces the subtitle list. It re-checks collected-only mode against the play list, rebuilds
     * the play list and, when a player is set, clears and recomputes the displayed subtitle at the
     * player's time.
     */
    fun setSubtitles(fs: List<SubTitleFrame>) {
        this.originSubtitles =
            if (fs is ArrayList<SubTitleFrame>) fs else ArrayList(
                fs
            )
        var lineCnt = 0
        for (i in this.originSubtitles.indices) {
            if (i > 5) break
            if (this.originSubtitles[i].showLines.size > 1) lineCnt += 1
        }
        subtitleLineCountGreT2 = lineCnt >= 2
        // Called with the current value: if it is true and the play list has no collected
        // subtitle, listeners are told that nothing is collected. Because the value does not
        // change, the play list is not rebuilt here.
        setOnlyCollected(onlyPlayCollected)
        refreshPlaySubtitles()
        dispatchEvent { onOriginSubTitlesChanges(this@SubtitlePlayer.originSubtitles) }
        player?.let {
            this.currentShowSubtitle = null
            dispatchEvent { onCurrentShowSubTitleChanged(this@SubtitlePlayer.currentShowSubtitle) }
            updateCurrentSubtitle(it.mediaCurrentTime)
        }
    }

    fun setSkipSpace(value: Boolean) {
        val changed = skipSpace != value
        skipSpace = value
        if (changed) {
            logPlayStatus()
            dispatchEvent(SkipSpaceNotifier(value))
        }
    }

    fun toggleOnlyPlayCollected() {
        setOnlyCollected(!onlyPlayCollected)
    }

    fun toggleSkipSpace() {
        setSkipSpace(!skipSpace)
    }

    fun stopPlayer() {
        player?.stopPlay()
    }

    /**
     * Joins sources and titles with ";;", keeps them, and hands loading to a background task that
     * receives this player.
     */
    fun shareSubtitles(
        subtitles: HashMap<String, String>,
        isSubtitleEditable: Boolean,
        title: String,
        iconUrl: String?
    ) {
        val subtitleSource = StringUtils.joinWithSeparator(subtitles.values, ";;")
        val titles = StringUtils.joinWithSeparator(subtitles.keys, ";;")
        this.subtitleSource = subtitleSource
        this.subtitleTitles = titles
        doAsync(task = DeferredSubTitleLoadTask(isSubtitleEditable, subtitleSource, titles, title, iconUrl, this@SubtitlePlayer))
    }

    /**
     * Records the file path as the source and hands loading to a background task that receives
     * this player.
     */
    fun shareSubtitleFile(subtitleFile: File, title: String, iconUrl: String?) {
        val path = subtitleFile.absolutePath
        subtitleSource = path
        subtitleTitles = null
        doAsync(task = SubTitleLoadTask(path, title, iconUrl, this@SubtitlePlayer))
    }

    /**
     * Updates the matching frame in originSubtitles in place. In collected-only mode the play list
     * gains the frame, through a rebuild, or loses it to follow its collected state. An unknown
     * frame is ignored.
     */
    fun updateSubtitle(frame: SubTitleFrame) {
        var updateIndex = originSubtitles.indexOfFirst { it.isSame(frame) }
        val changeItem = if (updateIndex >= 0) {
            originSubtitles[updateIndex].also {
                it.update(frame)
                if (onlyPlayCollected) {
                    if (frame.isCollected) {
                        updateIndex = playSubtitles.indexOfFirst { item -> item.isSame(frame) }
                        if (updateIndex < 0) refreshPlaySubtitles()
                    } else removeFromPlaySubtitles(frame)
                }
            }
        } else null
        changeItem?.run {
            // Compared by identity, because the displayed subtitle is an element of
            // originSubtitles.
            if (changeItem === currentShowSubtitle) {
                dispatchEvent {
                    onCurrentShowSubTitleChanged(currentShowSubtitle)
                }
            }
            dispatchEvent {
                onPlaySubTitlesChanges(playSubtitles)
            }
        }
    }

    fun hasSubtitles(): Boolean {
        return originSubtitles.isNotEmpty()
    }

    /**
     * Removes every entry the matcher accepts under the play-list lock, and notifies only if
     * something was removed.
     */
    private fun removeFromPlaySubtitles(frame: SubTitleFrame) {
        var isChange = false
        synchronized(playSubtitles) {
            isChange = playSubtitles.removeIf(SubTitleFrameMatcher(frame))
        }
        if (isChange) dispatchEvent(
            SubTitlesChangedAction(playSubtitles)
        )
    }

    /**
     * Runs the notification on ctrlListener directly, on the caller's thread.
     */
    private fun dispatchEvent(event: IPlayerControlor.() -> Unit) {
        event.invoke(ctrlListener)
    }

    /**
     * Returns the first playable subtitle that starts strictly after timeMs, or NO_INDEX.
     */
    private fun findFirstPlayableAfter(timeMs: Long): Int {
        synchronized(playSubtitles) {
            for ((index, it) in playSubtitles.withIndex()) {
                if (it.startTime > timeMs && it.isCanPlay(onlyPlayCollected, skipSpace)) return index
            }
            return NO_INDEX
        }
    }

    /**
     * Searches from the end for a playable subtitle that ends strictly before timeMs, or returns
     * NO_INDEX.
     */
    private fun findLastPlayableBefore(timeMs: Long): Int {
        synchronized(playSubtitles) {
            for (i in playSubtitles.size - 1 downTo 0) {
                val it = playSubtitles[i]
                if (it.endTime < timeMs && it.isCanPlay(onlyPlayCollected, skipSpace)) return i
            }
            return NO_INDEX
        }
    }

    /**
     * Seeks 5 s back, never below 0; 3000 becomes 0.
     */
    private fun seekBackOffset(timeMs: Long) {
        seekTo((timeMs - 5000).coerceAtLeast(0L))
    }
}

/*
 * Turns touches on a video cover into player actions and shows feedback boxes for them. Touches go
 * from onTouchEvent to the gesture dispatcher, which calls the listener object below. The first
 * scroll event of a drag fixes three things: whether it is horizontal, which half it started on,
 * and whether it began after the long-press timeout. Horizontal drags then seek or, when begun
 * late, change speed; vertical drags change volume on the right half and window brightness on the
 * left. Drag state lives in the m-prefixed fields and is reset in onDown and onUp; the seek target
 * and final speed reach the VideoPlayerControl in onUp.
 */
package com.jallarix.kankan.ui.view

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.media.AudioManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.core.view.isVisible

import app.utils2.AppActivityTracker
import app.utils2.AppLogger
import app.utils2.ColorResolver
import app.utils2.DpUtils
import app.utils2.TimeUtils

import app.config.AppEnvironment

import com.zalberix.R
import com.zalberix.databinding.LayoutGestureCoverBinding

import ui.gesture.TouchDispatcher as GestureDetector
import ui.gesture.GestureCallback as GestureListenerAdapter
import ui.gesture.GestureForwarder as GestureListenerBridge

import util.NumberUtils

import player.ui.VideoPlayerControl

import kotlin.math.abs
import kotlin.math.min

/** 视频手势封面视图 */
class VideoGestureView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /** 视图绑定对象 */
    private val binding: LayoutGestureCoverBinding
    /** 手势检测对象 */
    private val gestureDetector: GestureDetector
    /** 音频管理器 */
    private lateinit var mAudioManager: AudioManager
    /** 手势监听器 */
    private var gestureListener: VideoPlayerControl? = null
    /** 最大音量 */
    private var mMaxVolume = 0
    /** 当前音量 */
    private var mCurrentVolume = 0
    /** 手势亮度 */
    private var mBrightness = -1f
    /** 当前播放速度 */
    private var mCurrentSpeed = 0f
    /** 上次播放速度 */
    private var mLastSpeed = 0f
    /** 是否第一次滚动 */
    private var mFirstScroll = false
    /** 是否水平滚动 */
    private var mIsHorizontalScroll = false
    /** 是否在右侧滑动 */
    private var mIsRightSideScroll = false
    /** 是否进行快进快退操作 */
    private var mIsSeek = false
    /** 是否启用手势滚动 */
    private var mGestureScroll = true
    /** 最终滑动时间 */
    private var seekTime = 0
    /** normal color */
    private val colorNormal: ColorStateList? by lazy { ColorResolver.instance.getColorStateList2(context,R.color.text_color_white_nor) }
    /** press color */
    private val colorPress: ColorStateList? by lazy { ColorResolver.instance.getColorStateList2(context,R.color.app_yellow) }
    /** 当前 Activity */
    private val activity: Activity?
        get() = AppActivityTracker.instance.getTopActivity()
    /** 视频总时长 */
    private val duration: Int get() = NumberUtils.requireInt(gestureListener?.getDuration())
    /** 当前播放位置 */
    private val currentPosition: Int get() = NumberUtils.requireInt(gestureListener?.getCurrentPosition())

    /** 当前播放速度 */
    private val currentSpeed: Float get() = NumberUtils.orDefault(gestureListener?.getSpeed(),1f)

    /** 手势控制接口 */
    private val gestureDetectorListener = object : GestureListenerAdapter {

        /** 是否为长按 */
        private var isLongPress = false
        /** 是否 Down 事件 */
        private var isDown = false
        /** down event 时间 */
        private var downDownTime = 0L

        // Resets per-gesture state and snapshots the stream volume, so later volume drags add to
        // the level at touch-down rather than to the level of the previous step.
        override fun onDown(e: MotionEvent?) {
            mIsSeek = false
            mFirstScroll = true
            isLongPress = false
            mCurrentSpeed = 0f
            isDown = true
            downDownTime = System.currentTimeMillis()
            mCurrentVolume = getVolume()
            binding.ivForward.imageTintList = colorNormal
            binding.ivRewind.imageTintList = colorNormal
            // Shows the speed box once the long-press timeout passes while the finger is still
            // down and no scroll has arrived; onScroll clears mFirstScroll and onUp clears isDown,
            // so either one cancels it. The speed is truncated to one decimal, so 1.25 shows as
            // 1.2x.
            postDelayed({ ->
                // 并且是第一次滚动
                if(isDown && mFirstScroll){
                    setFastForwardState(false)
                    setSpeedState(true)
                    binding.tvSpeed.text = "${((this@VideoGestureView.currentSpeed*10).toInt()/10.0f)}x"
                }
            }, ViewConfiguration.getLongPressTimeout().toLong())
        }

        // Long press is not handled here; it is inferred from timing in onDown and onScroll, and
        // init switches it off in the detector.
        override fun onLongPress(e: MotionEvent?) = Unit

        /** 手势滑动操作 */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, xPos: Float, yPos: Float) {
            if (!mGestureScroll) return

            // oldX and oldY come from e1 and the current point from e2, so xVal and yVal measure
            // the drag from e1, while xPos and yPos are used only for the first direction test and
            // for speed.
            val oldX = e1!!.x
            val oldY = e1.y
            val e2Y = e2!!.y
            val e2X = e2.x
            val yVal = oldY - e2Y
            val xVal = oldX - e2X

            // Decided once per gesture: direction from the first step's deltas, with ties counting
            // as horizontal; side from the start x against half the width; long press from whether
            // the first scroll came after the long-press timeout.
            if(mFirstScroll){
                val absXPos = abs(xPos)
                val absYPos = abs(yPos)
                mIsHorizontalScroll = absXPos >= absYPos
                mIsRightSideScroll = oldX > width * 0.5f
                mFirstScroll = false
                isLongPress = System.currentTimeMillis() - downDownTime > ViewConfiguration.getLongPressTimeout()
            }
            if (mIsHorizontalScroll) {
                if(isLongPress){
                    adjustSpeed(-xPos)
                }else{
                    // Rightward drags give a positive fraction: on a 1000 px wide view, dragging
                    // 250 px right passes 0.25 to seekByPercent.
                    seekByPercent(-(xVal) / width)
                }
            }else {
                // Vertical drags longer than the view height are dropped, which keeps the fraction
                // passed below within -1 to 1.
                if (abs(yVal)>height) {
                    return
                }
                if (mIsRightSideScroll) {
                    // yVal is positive for upward drags, so moving up raises volume or brightness.
                    adjustVolume(yVal / height)
                } else {
                    adjustBrightness(yVal / height)
                }
            }
        }

        override fun onSingleTapConfirmed(e: MotionEvent?) {
            gestureListener?.start()
        }

        override fun onDoubleTap(e: MotionEvent?) {
            e ?: return
            val gestureListener = gestureListener
            when {
                // Thirds of the width pick the action: on a 900 px view a double tap at x 250 is
                // left of 300 and pauses, beyond 600 calls reset, and anything between calls stop.
                e.x < width/3 -> {
                    gestureListener?.pause()
                }
                e.x > 2*width/3 -> {
                    gestureListener?.reset()
                }
                else -> {
                    gestureListener?.stop()
                }
            }
        }

        // Hides every feedback box and applies the drag result. A late-started horizontal drag
        // sets the clamped speed truncated to one decimal; any other seek sends seekTime. The -1
        // in mBrightness makes the next brightness drag read the window value again.
        override fun onUp() {
            mCurrentVolume = -1
            mBrightness = -1f
            setVolumeBoxState(false)
            setBrightnessBoxState(false)
            setFastForwardState(false)
            setSpeedState(false)
            isDown = false
            if (mIsSeek) {
                if (isLongPress) {
                    if (mCurrentSpeed != 0f) {
                        gestureListener?.let {
                            val newSpeed = AppEnvironment.instance.clampSpeed(mCurrentSpeed)
                            it.setSpeed(newSpeed.times(10).toInt()/10f)
                            AppLogger.instance.debug("VideoGesture  on newSeekSpeed $newSpeed")
                        }
                    }
                    mCurrentSpeed = 0f
                } else if (seekTime >= 0) {
                    gestureListener?.seekTo(seekTime)
                    seekTime = 0
                }
            }
            mIsSeek = false
            isLongPress = false
        }

    }

    /** 初始化视图组件 */
    init{
        // Passing this with attach true adds the inflated cover as the child of this layout.
        binding = LayoutGestureCoverBinding.inflate(LayoutInflater.from(context),this,true)
        gestureDetector = GestureDetector(context, GestureListenerBridge(gestureDetectorListener))
        // Long press is switched off in the detector; onDown and onScroll infer it from elapsed
        // time instead.
        gestureDetector.detector.setIsLongpressEnabled(false)
        // Must run before any onDown, which reads the lateinit mAudioManager through getVolume.
        initAudioManager(context)
        setGestureEnable(true)
        setGestureScrollEnable(true)
    }

    /** 设置手势监听器 */
    fun setGestureListener(gestureListener: VideoPlayerControl?) {
        this.gestureListener = gestureListener
    }

    /** 显示亮度控件 */
    fun setBrightnessBoxState(state: Boolean) {
        binding.lyBrightness.isVisible = state
    }

    /** 设置亮度控件内容 */
    fun setBrightnessText(text: String?) {
        binding.tvBrightness.text = text
    }

    /** 是否启用手势 */
    fun setGestureEnable(enable: Boolean) = gestureDetector.setDownEnabled(enable)

    /** 是否启用手势触摸滑动 */
    fun setGestureScrollEnable(enable: Boolean) = gestureDetector.setScrollEnabled(enable)

    /** 显示音量控件 */
    fun setVolumeBoxState(state: Boolean) {
        binding.lyVolume.isVisible = state
    }

    /** 设置音频icon */
    fun setVolumeIcon(icon: Int) {
        binding.ivVolume.setImageResource(icon)
    }

    /** 设置音量控件内容 */
    fun setVolumeText(text: String?) {
        binding.tvVolume.text = text
    }

    /** 触摸屏幕事件 */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every touch goes through the dispatcher, and its result decides whether this view keeps
        // the touch stream.
        return gestureDetector.dispatchTouch(event)
    }

    /** 初始化音频管理器 */
    fun initAudioManager(context: Context) {
        mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // STREAM_MUSIC is the only stream read and set here, and its maximum bounds adjustVolume.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    /** 根据百分比快进快退 */
    fun seekByPercent(percent: Float) {
        // With no positive duration nothing is computed and mIsSeek keeps its value.
        if(duration <=  0){
            return
        }
        mIsSeek = true
        val currentPosition = currentPosition
        val duration = duration
        // Positions are in milliseconds, as the /1000 to seconds below shows. The seek range is
        // the smallest of half the duration, the time left (forward drags only) and 60 s. For
        // example, duration 600000
        // at position 100000 gives min(300000, 500000, 60000) = 60000, so a full-width drag moves
        // 60 s either way.
        val maxSeekTime = min(min(duration/2, if (percent < 0) duration else duration-currentPosition),60000)
        var targetPosition = (maxSeekTime * percent).toInt()
        // seekTime is an absolute target position, clamped to 0..duration below, and is sent to
        // the player only in onUp.
        seekTime = currentPosition + targetPosition
        if (seekTime > duration) {
            seekTime = duration
        }else if(seekTime <= 0){
            seekTime = 0
            targetPosition = -currentPosition
        }
        // Integer division drops steps under one second, so small drags leave the boxes unchanged
        // while seekTime is still updated.
        val delta = targetPosition / 1000
        if (delta != 0) {
            setFastForwardState(true)
            setSpeedState(false)
            setFastForwardStepTime((if (delta > 0) "+$delta" else "$delta") + "s")
            val timeUtils = TimeUtils.instance
            setFastForwardProgressTime("${timeUtils.formatTime(seekTime.toLong())} / ${timeUtils.formatTime(duration.toLong())}")
        }
    }

    /** 快进文字 */
    private fun setFastForwardProgressTime(text: String) {
        binding.tvFastForwardProgress.text = text
    }

    /** 快进快退时间中内容 */
    private fun setFastForwardStepTime(time: String) {
        binding.tvFastForwardStep.text = time
    }

    /** 设置倍速状态 */
    private fun setSpeedState(show: Boolean) {
        binding.lySpeed.isVisible = show
    }

    /** 设置快进快退状态 */
    private fun setFastForwardState(show: Boolean) {
        binding.lyFastForward.isVisible = show
    }

    /** 获取音量 */
    private fun getVolume(): Int {
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (mCurrentVolume < 0) {
            mCurrentVolume = 0
        }
        return mCurrentVolume
    }

    /** 调节亮度 */
    fun adjustBrightness(percent: Float) {
        mIsSeek = false
        val activity = activity ?: return
        // Start brightness is read once per gesture, since onUp sets it back to -1. A value at or
        // below zero, such as the negative value for no window override, starts at 0.5.
        if (mBrightness < 0) {
            mBrightness = activity.window.attributes.screenBrightness
            if (mBrightness <= 0.00f) {
                mBrightness = 0.50f
            } else if (mBrightness < 0.01f) {
                mBrightness = 0.01f
            }
        }
        setVolumeBoxState(false)
        setFastForwardState(false)
        setSpeedState(false)
        setBrightnessBoxState(true)
        val lpa = activity.window.attributes
        // percent is the whole drag since e1, so it is added to the start value rather than
        // accumulated: start 0.4 with a drag up 30% of the height gives 0.7, shown as 70%.
        lpa.screenBrightness = mBrightness + percent
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f
        }
        setBrightnessText("${(lpa.screenBrightness * 100).toInt()}%")
        activity.window.attributes = lpa
    }

    /** 调节速度 */
    fun adjustSpeed(xPos: Float) {
        if(duration <= 0){
            return
        }
        mIsSeek = true
        // mCurrentSpeed is 0 only at the start of a gesture, as onDown and onUp reset it, so the
        // player's speed is read once as the base.
        if(mCurrentSpeed==0f){
            mCurrentSpeed = currentSpeed
            mLastSpeed = mCurrentSpeed
            setFastForwardState(false)
            setSpeedState(true)
            AppLogger.instance.debug("VideoGesture  newSpeed init $mCurrentSpeed")
        }
        // Each call adds xPos divided by the pixel size DpUtils gives for 80, so a move of that
        // many pixels changes the speed by 1.0 before AppEnvironment clamps it.
        val speedPercent = (xPos / DpUtils.swDpToPx(80f))
        AppLogger.instance.debug("VideoGesture  deltaX = $xPos   $mCurrentSpeed + $speedPercent = ${mCurrentSpeed + speedPercent}")
        mCurrentSpeed += speedPercent
        mCurrentSpeed = AppEnvironment.instance.clampSpeed(mCurrentSpeed)
        // Player and label update only when the tenths digit changes: going from 1.23 to 1.28
        // sends nothing, while 1.31 sends 1.3. The tint marks the direction of that step.
        if(((mLastSpeed*10).toInt())!=((mCurrentSpeed*10).toInt())){
            if(speedPercent>0){
                binding.ivForward.imageTintList = colorPress
                binding.ivRewind.imageTintList = colorNormal
            }else if(speedPercent<0){
                binding.ivForward.imageTintList = colorNormal
                binding.ivRewind.imageTintList = colorPress
            }else{
                binding.ivForward.imageTintList = colorNormal
                binding.ivRewind.imageTintList = colorNormal
            }
            gestureListener?.setSpeed(mCurrentSpeed.times(10).toInt()/10.0f)
            mLastSpeed = mCurrentSpeed
            AppLogger.instance.debug("VideoGesture  on newSeekSpeed $mLastSpeed")
            binding.tvSpeed.text = "${(mCurrentSpeed*10).toInt()/10.0f}x"
        }
    }

    /** 配置手机调节声音 */
    fun adjustVolume(percent: Float) {
        mIsSeek = false
        // Offset from the volume snapshotted in onDown: with max 15 and current 5, a drag up 40%
        // of the height gives 6 + 5 = 11, shown as 73%.
        val index = (percent * mMaxVolume).toInt() + mCurrentVolume
        val volume = when {
            index > mMaxVolume -> mMaxVolume
            index < 0 -> 0
            else -> index
        }
        // Flag 0 sets the level without the system volume panel; the box in this view shows the
        // level instead.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        val volumePercent = (volume * 1.0 / mMaxVolume * 100).toInt()
        val volumeText = if (volumePercent == 0) "OFF" else "$volumePercent%"
        val resid = if (volumePercent == 0) R.mipmap.ic_volume_off_white else R.mipmap.ic_volume_high_white
        setVolumeIcon(resid)
        setBrightnessBoxState(false)
        setFastForwardState(false)
        setSpeedState(false)
        setVolumeBoxState(true)
        setVolumeText(volumeText)
    }

    // 屏幕方向改变时执行
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Portrait selects the portrait top padding; a null config or any other orientation uses
        // the landscape value.
        val dimen = if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            resources.getDimensionPixelSize(R.dimen.gesture_view_margin_top_portrait)
        } else {
            resources.getDimensionPixelSize(R.dimen.gesture_view_margin_top_landscape)
        }
         // Only the top padding changes; the other sides keep their current values.
         binding.rlRoot.setPadding(binding.rlRoot.paddingLeft, dimen, binding.rlRoot.paddingRight, binding.rlRoot.paddingBottom)
    }
}

/*
 * Runs a single countdown chosen from preset minute values and publishes its remaining seconds on
 * the event bus, then a finished event when it expires. start2 first calls stop to cancel any
 * previous timer and reset the shared state. It then records the end time and starts a one-second
 * CountDownTimer whose ticks recompute the remaining time from that end time.
 */
package app.http.callback

import android.os.CountDownTimer
import app.utils2.AppLogger
import app.utils2.EventBusHelper
import com.jallarix.kankan.model.EventTimerCloseFinished
import com.jallarix.kankan.model.EventTimerCloseUpdate

object TimerCloseManager {
    fun getMinuteOptions(): List<Int> {
        return MINUTE_OPTIONS
    }

    private val MINUTE_OPTIONS: List<Int> =
        listOf(5, 10, 15, 20, 30, 45, 60, 90, 120, 150, 180, 240)

    private var timer: CountDownTimer? = null
    /**
     * 选中的预置分钟数
     */
    var selectedMinutes: Int = 0
        private set

    /**
     * 结束时间戳（毫秒），0 表示未设置
     */
    var endTimeMillis: Long = 0
        private set

    /**
     * 剩余时间（秒）。0 表示未开始或已停止
     */
    var remainingSeconds: Long = 0
        private set

    /**
     * 是否处于运行中
     */
    var isRunning: Boolean = false
        private set

    fun start2(minutes: Int) {
        // 停止之前的计时器
        stop()

        selectedMinutes = minutes
        // For 5 minutes this gives 300 seconds and 300000 ms.
        val total = minutes * 60L
        val millisInFuture = total * 1000
        endTimeMillis = System.currentTimeMillis() + millisInFuture
        remainingSeconds = total
        isRunning = true

        timer = TimerCountDown(millisInFuture).start()

        // 初始推送一次
        EventBusHelper.postEvent(EventTimerCloseUpdate(remainingSeconds))
    }

    /**
     * 停止计时并清空状态
     */
    fun stop() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        remainingSeconds = 0
        selectedMinutes = 0
        endTimeMillis = 0
        isRunning = false

        EventBusHelper.postEvent(EventTimerCloseUpdate(0))
    }

    fun formatTime(seconds: Long): String {
        val minutes = seconds / 60
        val secs = seconds % 60
        // For example, 125 seconds formats as 02:05. Minutes are not wrapped into hours, so 150
        // minutes shows as 150:00.
        return String.format("%02d:%02d", minutes, secs)
    }

    private class TimerCountDown(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            AppLogger.instance.debug("TimerCloseManager onTick: $millisUntilFinished")
            // This is derived from the wall-clock end time rather than millisUntilFinished.
            // Negative results are skipped, so a tick never sets remainingSeconds below zero.
            val remainMs = endTimeMillis - System.currentTimeMillis()
            val remain = remainMs / 1000
            if (remain >= 0) {
                remainingSeconds = remain

                EventBusHelper.postEvent(EventTimerCloseUpdate(remainingSeconds))
            }
        }

        override fun onFinish() {
            remainingSeconds = 0
            isRunning = false
            endTimeMillis = 0

            EventBusHelper.postEvent(EventTimerCloseFinished())
        }
    }
}

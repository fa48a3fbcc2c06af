/*
 * Adds up real time spent watching, counting wall-clock gaps only between progress reports where
 * the playback position moved forward. totalWatchTime starts from the value saved in AppSettings
 * and is written back asynchronously on resetTracking and after every second counted gap.
 * sessionWatchTime starts at zero and only grows.
 */
package app.http.callback

import app.media2.AppSettings
import com.jallarix.kankan.model.MediaType
import org.jetbrains.anko.doAsync

object WatchTimeTracker {

    @Volatile
    var sessionWatchTime = 0L
        private set

    @Volatile
    private var segmentCount = 0

    @Volatile
    var totalWatchTime: Long = AppSettings.instance.videoTotalPlayTime
        private set

    // 计时用时间戳
    @Volatile
    private var lastVideoTimeMs = -1L
    @Volatile
    private var lastTimestampMs = -1L

    fun resetTracking(reason: String, @MediaType mediaType: Int) {
        // Clearing the baseline makes the next progress report start a fresh measurement instead
        // of counting the gap.
        lastVideoTimeMs = -1L
        lastTimestampMs = -1L

        // 异步保存，避免阻塞调用方
        doAsync() {
           AppSettings.instance.videoTotalPlayTime = totalWatchTime
        }
    }

    fun onPlaybackProgress(videoTimeMs: Long, @MediaType mediaType: Int) {
        val now = System.currentTimeMillis()

        // 1. 首次进入或进度未前进，重置基准
        if (lastVideoTimeMs == -1L || videoTimeMs <= lastVideoTimeMs) {
            lastVideoTimeMs = videoTimeMs
            lastTimestampMs = now
            return
        }

        // 2. 计算用时
        val elapsed = now - lastTimestampMs

        // 3. 异常过小（不到1秒）→ 直接忽略，不更新基准
        if (elapsed < 1000L) {
            return
        }

        // 4. 更新基准（正常/异常都更新）
        lastVideoTimeMs = videoTimeMs
        lastTimestampMs = now

        // 5. 异常过大（超过3秒）→ 不累计，但基准已更新，不影响下次计算
        if (elapsed > 3000L) {
            return
        }

        totalWatchTime += elapsed
        sessionWatchTime += elapsed
        segmentCount++

        if (segmentCount % 2 == 0) {
            doAsync() {
                AppSettings.instance.videoTotalPlayTime = totalWatchTime
            }
        }
    }
}

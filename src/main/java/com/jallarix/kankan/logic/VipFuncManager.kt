/*
 * Decides whether a gated playback or export function may run right now, and gives each function a
 * display label. tryUseFunction checks in order: VIP status or the app-type and international
 * check, then a remotely configured trial window, then a per-type free-use counter. The counter
 * lives in usageCounts, is loaded lazily from AppSettings through getUsageCount, and on each
 * granted free use is written back to both the map and AppSettings so they stay equal.
 * VipFunctionType limits the Int parameters to the listed constants.
 */
package com.jallarix.kankan.logic

import androidx.annotation.IntDef
import app.api.AppConfigStore
import app.utils2.AppContextHolder
import com.zalberix.R
import com.jallarix.jni.VipNative
import com.jallarix.logic.AccountManager
import app.config.AppEnvironment
import app.media2.AppSettings
import app.media2.DeviceBrandHelper
import app.http.callback.replacePlaceholder
import util.NumberUtils
import kotlin.math.min

object VipFuncManager {
    /**
     * Cache of used free counts per function type, filled on first read for each type; only
     * tryUseFunction writes it after that.
     */
    private val usageCounts = HashMap<Int, Int>()

    fun getUsageCount(@VipFunctionType type: Int): Int {
        // The persisted count is read at most once per type per process, so any other writer must
        // update both this map and AppSettings.
        return usageCounts.getOrPut(type) { AppSettings.getVipFunc(type) }
    }

    fun getFunctionName(@VipFunctionType type: Int): String {
        return when (type) {
            VipFunctionType.TypeWordTranslate -> "字幕内词典查词"
            VipFunctionType.TypeLoopMode -> "单句循环播放"
            VipFunctionType.TypeLowSpeed -> "低于0.9倍速播放"
            VipFunctionType.TypeLineVisible -> "字幕切换"
            VipFunctionType.TypeOnlyPlayColloct -> "仅播放收藏的句子"
            VipFunctionType.TypeTedVideo -> "播放TED演讲"
            VipFunctionType.TypeYoutubeVideo -> "播放Youtube演讲"
            VipFunctionType.TypeAbRepeat -> "AB复读"
            VipFunctionType.TypeLockScreenCtrl -> "锁屏界面/通知栏播放控制"
            VipFunctionType.TypeFreeMediaDownload -> "视频离线下载"
            VipFunctionType.TypeExportAudio -> "导出音频"
            VipFunctionType.TypeExportSubtitle -> "导出字幕"
            VipFunctionType.TypeRecordingRating -> "录音评分"
            // The only label taken from resources, with placeholders replaced; any type not listed
            // here yields an empty string.
            VipFunctionType.TypeAiAnalysis -> AppContextHolder.appContext.getString(R.string.ai_analysis).replacePlaceholder()
            else -> ""
        }
    }

    /**
     * Returns true when the function is allowed, and may use up one free use as a side effect, so
     * call it only when the function is really about to run.
     */
    fun tryUseFunction(@VipFunctionType type: Int): Boolean {
        val context = AppContextHolder.appContext
        //用户是VIP 直接返回
        if (VipNative.isVip(context, AppEnvironment.getVipId()) || (
                    DeviceBrandHelper.resolveAppType() == 101 && AppEnvironment.isInternational()
                )
        ) {
            return true
        }

        // An absent config or key gives null from the safe-call chain, which NumberUtils.orZero is
        // given in place of a number.
        var days = NumberUtils.orZero(AppConfigStore.getConfig()?.commConfig?.optInt("plk_proTrialDays"))
        // Values above 10 switch the trial off: 15 becomes 0 and nothing in the trial branch runs,
        // while 7 stays 7.
        if (days > 10) {
            days = 0
        }
        if (days > 0) {
            // Under 30 minutes of total playback (1,800,000 ms) every function passes, as long as
            // the trial is configured.
            if (AppSettings.videoTotalPlayTime < 30 * 60 * 1000) {
                return true
            }
            val installTime = AppSettings.firstLaunchTime
            val registerTime = NumberUtils.unbox(AccountManager.getAccount()?.createdAtTime)
            // The window starts at the earlier of install and account creation; with no positive
            // creation time it starts at install.
            val startTime = if (registerTime > 0) min(installTime, registerTime) else installTime
            // The 1000L keeps the product in Long: 7 days is 604,800,000 ms, so a start 8 days ago
            // gives no trial.
            val hasTrial = (System.currentTimeMillis() - startTime) < days * 24 * 60 * 60 * 1000L
            if (hasTrial) {  //有VIP试用
                val vipExpireDays = VipNative.getVipExpireDate(AppContextHolder.appContext,
                    AppEnvironment.getVipId()
                )
                // A value of 1 or more skips this return, and the call falls through to the
                // free-use counter.
                if (vipExpireDays < 1) {  //用户不是VIP
                    return true
                }
            }
        }
        //导出音频、导出字幕和视频离线下载没有免费次数，其余功能可免费使用5次
        if (type != VipFunctionType.TypeExportAudio && type != VipFunctionType.TypeExportSubtitle && type != VipFunctionType.TypeFreeMediaDownload) {
            // The three export and download types skip this block and so get no free uses.
            val userCount = getUsageCount(type)
            // A count of 4 is stored as 5 and passes; the next call reads 5 and falls through to
            // false.
            if (userCount < 5) {
                usageCounts[type] = userCount + 1
                AppSettings.setVipFunc(type, userCount + 1)
                return true
            }
        }
        return false
    }

    /** The older generation's name of [tryUseFunction]. */
    fun consumeFreeUse(@VipFunctionType type: Int): Boolean = tryUseFunction(type)

    /**
     * Kept at runtime; IntDef lets lint flag Int arguments that are not among the listed
     * constants.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(
        VipFunctionType.TypeLoopMode,
        VipFunctionType.TypeLineVisible,
        VipFunctionType.TypeLowSpeed,
        VipFunctionType.TypeOnlyPlayColloct,
        VipFunctionType.TypeTedVideo,
        VipFunctionType.TypeYoutubeVideo,
        VipFunctionType.TypeAbRepeat,
        VipFunctionType.TypeLockScreenCtrl,
        VipFunctionType.TypeFreeMediaDownload,
        VipFunctionType.TypeExportAudio,
        VipFunctionType.TypeExportSubtitle,
        VipFunctionType.TypeWordTranslate,
        VipFunctionType.TypeRecordingRating,
        VipFunctionType.TypeAiAnalysis,
    )
    annotation class VipFunctionType {
        companion object {
            /**
             * The values are not in order and leave gaps; they are also the keys for the stored
             * counts, so changing one resets that function's counter.
             */
            const val TypeLoopMode = 1
            const val TypeLineVisible = 2
            const val TypeLowSpeed = 3
            const val TypeOnlyPlayColloct = 14
            const val TypeTedVideo = 10
            const val TypeYoutubeVideo = 11
            const val TypeAbRepeat = 13
            const val TypeLockScreenCtrl = 12
            const val TypeFreeMediaDownload = 9
            const val TypeExportAudio = 7
            const val TypeExportSubtitle = 8
            const val TypeWordTranslate = 6
            const val TypeRecordingRating = 15
            const val TypeAiAnalysis = 16
        }
    }
}

package com.jallarix.kankan.ui.activity

import android.widget.Toast
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * Failure branch of SubtitleDetailCallback: the AI subtitle could not be fetched or merged, which
 * the user is told on the UI thread. The player keeps the subtitles it has.
 */
internal object SubtitleFailureHandler {
    fun onFailure(ctx: AnkoAsyncContext<PlayerActivity>, activity: PlayerActivity) {
        ctx.uiThread {
            Toast.makeText(activity, "AI字幕获取失败，请稍后重试", Toast.LENGTH_SHORT).show()
        }
    }
}

package com.jallarix.kankan.ui.activity

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.AISubtitleDetailResponse
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync

/**
 * Subtitle detail callback for PlayerActivity.
 * Handles subtitle generation completion and failure.
 *
 * @param ctx AsyncContext for background operations
 * @param activity The PlayerActivity instance
 */
internal class SubtitleDetailCallback(
    private val ctx: AnkoAsyncContext<PlayerActivity>,
    private val activity: PlayerActivity
) : HttpResult<AISubtitleDetailResponse> {

    override fun onSuccess(result: AISubtitleDetailResponse) {
        val data = result.data
        // Status 3: the subtitle task has finished
        if (data != null && data.status == 3) {
            // Downloading and merging run off the callback's thread.
            doAsync {
                val orgSubUrl = data.downloadSubtitlesAndMerge()
                if (!orgSubUrl.isNullOrBlank()) {
                    activity.loadSubtitle(
                        orgSubUrl,
                        false,
                        null
                    )
                } else {
                    // A blank merged subtitle URL counts as a failure, just like a failed request.
                    SubtitleFailureHandler.onFailure(ctx, activity)
                }
            }
        } else {
            // Missing data or any status other than 3 goes to the same failure handling as onFail.
            SubtitleFailureHandler.onFailure(ctx, activity)
        }
    }

    override fun onFail(error: String?, e: Exception?) {
        SubtitleFailureHandler.onFailure(ctx, activity)
    }
}

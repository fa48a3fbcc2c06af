/*
 * Shows the stored speech score for one subtitle frame on its view holder. invoke runs inside an
 * Anko async block. The store lookup happens on that background thread, and uiThread then applies
 * the result to the holder's views.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import app.database.SpeechScoreStore
import ext.orZero
import app.utils2.MathUtils
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.model.SpeechScore
import java.io.File
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class LoadSubtitleTextAction(
    private val view: PlayerSubtitleListView,
    private val frame: SubTitleFrame,
    private val holder: PlayerSubtitleListView.SubtitleViewHolder,
) {
    operator fun invoke(asyncContext: AnkoAsyncContext<PlayerSubtitleListView.SubtitleViewHolder>) {
        // With no video identifier, no lookup is made and the score views are hidden below.
        val speechScore: SpeechScore? = if (view.videoUniqueIdentifier.isNullOrBlank()) {
            null
        } else {
            SpeechScoreStore.findScoreAt(view.videoUniqueIdentifier ?: "", frame.startTime, frame.endTime)
        }
        asyncContext.uiThread {
            // The holder may have been rebound to another frame while the lookup ran, so a stale
            // result is dropped.
            if (frame == holder.frame) {
                holder.speechScore = speechScore
                // The score views show only when a score exists and its recorded audio file is
                // still on disk.
                if (speechScore != null && File(speechScore.audioFilePath ?: "").exists()) {
                    holder.binding.ivSpeechScore.visibility = View.VISIBLE
                    holder.binding.tvSpeechScore.visibility = View.VISIBLE
                    // A null or zero score keeps the views visible with empty text. A positive
                    // score is passed to MathUtils.round with 1 as the second argument.
                    if (speechScore.score.orZero() > 0f) {
                        holder.binding.tvSpeechScore.text = MathUtils.round(speechScore.score.orZero(), 1).toString()
                    } else {
                        holder.binding.tvSpeechScore.text = ""
                    }
                } else {
                    holder.binding.ivSpeechScore.visibility = View.GONE
                    holder.binding.tvSpeechScore.visibility = View.GONE
                }
            }
        }
    }
}

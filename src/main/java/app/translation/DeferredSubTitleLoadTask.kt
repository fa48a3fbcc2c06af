/*
 * Loads a subtitle list off the main thread, either merged from the URI, format and extra info or
 * fetched or parsed for one name, then gives it to the player on the UI thread.
 */
package app.translation

import app.config2.StoragePaths
import app.media.SubtitleFileManager
import com.jallarix.common.model.SubTitleFrame
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * 在后台线程处理
 */
internal class DeferredSubTitleLoadTask(
    private val merge: Boolean,
    private val uri: String,
    private val subtitleName: String,
    private val subtitleFormat: String,
    private val extraInfo: String?,
    private val player: SubtitlePlayer) : Function1<AnkoAsyncContext<SubtitlePlayer>, Unit> {
    override fun invoke(p1: AnkoAsyncContext<SubtitlePlayer>) {
        val subTitleList = if (merge) {
            SubtitleFileManager.loadSubtitles(uri, StoragePaths.externalDownloadDir, subtitleName, subtitleFormat, extraInfo, null)
        } else {
            SubtitleFileManager.getOrParseSubtitles(uri, StoragePaths.externalDownloadDir, subtitleName, null)
        }
        // Anko runs this on the main thread only while the weakly held player still exists,
        // otherwise the list is dropped.
        p1.uiThread {
            it.setSubtitles(subTitleList)
        }
    }
}

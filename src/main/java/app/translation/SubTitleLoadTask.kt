/*
 * Loads subtitles from the given URI string, name and format off the main thread, then sets them
 * on the player on the UI thread.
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
internal class SubTitleLoadTask(
    private val subtitleUris: String,
    private val subtitleName: String,
    private val subtitleFormat: String?,
    private val player: SubtitlePlayer) : Function1<AnkoAsyncContext<SubtitlePlayer>, Unit> {
    override fun invoke(p1: AnkoAsyncContext<SubtitlePlayer>) {
        // The format may be null and is passed straight to the loader with no default applied.
        val subTitleList = SubtitleFileManager.loadSubtitles(subtitleUris, StoragePaths.externalDownloadDir, null, subtitleName, subtitleFormat, null)
        // 得到数据后更新对应UI界面
        p1.uiThread {
            it.setSubtitles(subTitleList)
        }
    }
}

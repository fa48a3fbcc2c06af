/*
 * Holds the single BoxStore and hands out one Box per entity type to the store objects. init must
 * run before any store object is first used, because each store reads its box in its initializer
 * and getBoxStore throws when boxStore is still null.
 */
package app.database

import app.utils2.AppContextHolder
import com.jallarix.kankan.model.AIGenerateSubtitleRecord
import com.jallarix.kankan.model.AbRepeatHistory
import com.jallarix.kankan.model.DownloadInfo
import com.jallarix.kankan.model.HistoryRecord
import com.jallarix.kankan.model.LinkedSubTitle
import com.jallarix.kankan.model.MediaEpisodeRecord
import com.jallarix.kankan.model.MyObjectBox
import com.jallarix.kankan.model.RecentlyWatchRecord
import com.jallarix.kankan.model.VideoPlayRecord
import io.objectbox.Box
import io.objectbox.BoxStore
import java.io.File

/**
 * ObjectBox数据库管理类
 */
object ObjectBoxManager {

    @JvmField
    var boxStore: BoxStore? = null

    /**
     * Builds the database under dbPath with the given name, using the application context. Store
     * objects that are already initialized keep the boxes they took from an earlier store.
     */
    fun init(dbPath: String, dbName: String) {
        boxStore = MyObjectBox.builder()
            .androidContext(AppContextHolder.getAppContext())
            .baseDirectory(File(dbPath))
            .name(dbName)
            .build()
    }

    fun getBoxStore(): BoxStore {
        // The !! turns a missing init into a NullPointerException here.
        return boxStore!!
    }

    fun getAiGenerateSubtitleRecordBox(): Box<AIGenerateSubtitleRecord> {
        return getBoxStore().boxFor(AIGenerateSubtitleRecord::class.java)
    }

    fun getAbRepeatHistoryBox(): Box<AbRepeatHistory> {
        return getBoxStore().boxFor(AbRepeatHistory::class.java)
    }

    fun getDownloadInfoBox(): Box<DownloadInfo> {
        return getBoxStore().boxFor(DownloadInfo::class.java)
    }

    fun getHistoryRecordBox(): Box<HistoryRecord> {
        return getBoxStore().boxFor(HistoryRecord::class.java)
    }

    fun getMediaEpisodeRecordBox(): Box<MediaEpisodeRecord> {
        return getBoxStore().boxFor(MediaEpisodeRecord::class.java)
    }

    fun getLinkedSubTitleBox(): Box<LinkedSubTitle> {
        return getBoxStore().boxFor(LinkedSubTitle::class.java)
    }

    fun getRecentlyWatchRecordBox(): Box<RecentlyWatchRecord> {
        return getBoxStore().boxFor(RecentlyWatchRecord::class.java)
    }

    fun getVideoPlayRecordBox(): Box<VideoPlayRecord> {
        return getBoxStore().boxFor(VideoPlayRecord::class.java)
    }
}

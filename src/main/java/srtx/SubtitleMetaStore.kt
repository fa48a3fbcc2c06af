package srtx

import app.dict.offline.SubTitleFrameIndexDao
import com.jallarix.common.model.SubTitleFrameIndex

/**
 * What is kept about each subtitle file (its SubTitleFrameIndex record, keyed by the file's uri):
 * title and icon, note count and whether it was auto translated.
 */
object SubtitleMetaStore {

    fun getIndex(uri: String): SubTitleFrameIndex? = SubTitleFrameIndexDao.INSTANCE.findByUri(uri)

    fun findAll(): List<SubTitleFrameIndex> = SubTitleFrameIndexDao.box.all

    /**
     * Creates the record for uri if missing and counts its notes.
     */
    fun addMeta(uri: String) {
        SubTitleFrameIndexDao.INSTANCE.refreshNoteCount(uri)
    }

    fun removeMeta(uri: String) {
        SubTitleFrameIndexDao.INSTANCE.delete(uri)
    }

    /**
     * Sets title and icon, creating the record when there is none.
     */
    fun saveMeta(uri: String, title: String, iconUrl: String) {
        if (!SubTitleFrameIndexDao.INSTANCE.updateTitleAndIcon(uri, title, iconUrl)) {
            val index = SubTitleFrameIndex(uri)
            index.title = title
            index.iconUrl = iconUrl
            SubTitleFrameIndexDao.INSTANCE.insert(index)
        }
    }

    fun setAutoTranslated(uri: String, autoTranslated: Boolean) {
        val index = getIndex(uri)
        if (index != null) {
            index.isAutoTranslated = autoTranslated
            SubTitleFrameIndexDao.INSTANCE.update(index)
        } else {
            val created = SubTitleFrameIndex(uri)
            created.isAutoTranslated = autoTranslated
            SubTitleFrameIndexDao.INSTANCE.insert(created)
        }
    }
}

package cache

import app.dict.offline.SubTitleFrameDao
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrame_
import io.objectbox.query.QueryBuilder

/**
 * The stored copy of subtitle files (srtx): every file's frames kept in the database under the
 * file's object id (its path or uri; several joined by ";;"), with notes and collected marks.
 */
object SrtxCache {
    private const val SEPARATOR = ";;"

    /** Stores the frames of a file; a file already stored keeps its frames. */
    fun save(objectId: String, frames: List<SubTitleFrame>) {
        SubTitleFrameDao.INSTANCE.saveFrames(objectId, frames)
    }

    /**
     * Stores one edited frame; refreshNoteNum also recounts the file's notes. Listeners get
     * EventSubTitleFrameUpdated.
     */
    fun save(frame: SubTitleFrame, refreshNoteNum: Boolean) {
        SubTitleFrameDao.INSTANCE.save(frame, refreshNoteNum)
    }

    fun saveFrame(frame: SubTitleFrame, refreshNoteNum: Boolean) = save(frame, refreshNoteNum)

    /** The frames of a file ordered by start time, empty when it is not stored. */
    fun load(objectId: String): List<SubTitleFrame> = SubTitleFrameDao.INSTANCE.getFramesByUri(objectId)

    fun loadFrames(objectId: String): List<SubTitleFrame> = load(objectId)

    fun findFrame(id: Long): SubTitleFrame? = SubTitleFrameDao.INSTANCE.getById(id)

    fun getFrame(id: Long): SubTitleFrame? = findFrame(id)

    /** Drops a file's frames and its index entry. */
    fun remove(objectId: String) {
        SubTitleFrameDao.INSTANCE.deleteByUri(objectId)
    }

    fun delete(objectId: String) = remove(objectId)

    fun evict(objectId: String) = remove(objectId)

    /** A subtitle file was renamed or moved: its frames follow it. */
    fun renameFile(oldPath: String, newPath: String) {
        SubTitleFrameDao.INSTANCE.updateUri(oldPath, newPath)
    }

    /** A folder was renamed: frames of every file under it follow. */
    fun renameDirectory(oldDir: String, newDir: String) {
        val oldPrefix = oldDir.trimEnd('/') + "/"
        val newPrefix = newDir.trimEnd('/') + "/"
        for (objectId in objectIdsContaining(oldPrefix)) {
            val renamed = objectId.split(SEPARATOR).joinToString(SEPARATOR) { part ->
                if (part.startsWith(oldPrefix)) newPrefix + part.substring(oldPrefix.length) else part
            }
            if (renamed != objectId) SubTitleFrameDao.INSTANCE.updateUri(objectId, renamed)
        }
    }

    /**
     * A video file was replaced (e.g. by its transcoded copy): subtitles whose object id names the
     * old video now name the new one.
     */
    fun replaceVideoPath(oldVideoPath: String, newVideoPath: String) {
        for (objectId in objectIdsContaining(oldVideoPath)) {
            val replaced = objectId.split(SEPARATOR).joinToString(SEPARATOR) { part ->
                if (part.startsWith(oldVideoPath)) newVideoPath + part.substring(oldVideoPath.length) else part
            }
            if (replaced != objectId) SubTitleFrameDao.INSTANCE.updateUri(objectId, replaced)
        }
    }

    private fun objectIdsContaining(text: String): Set<String> {
        val query = SubTitleFrameDao.box.query()
            .contains(SubTitleFrame_.srtxObjectId, text, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
        return query.use { q -> q.property(SubTitleFrame_.srtxObjectId).distinct().findStrings().toSet() }
    }
}

/*
 * Persists speech scores per video, each video in its own ObjectBox store under its speech folder.
 * Stores are opened lazily and cached in storesByFolder, keyed by the folder name. addScore
 * inserts a score at the midpoint of a subtitle frame, then deletes in the background the scores
 * that were already in that frame's range, so the newest attempt remains. Each add, update and
 * successful delete is posted on the event bus, and a delete also removes the score's audio file.
 */
package app.database

import app.utils2.AppContextHolder
import app.utils2.AppLogger
import app.utils2.EventBusHelper
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.model.EventSpeechScoreAdded
import com.jallarix.kankan.model.EventSpeechScoreRemoved
import com.jallarix.kankan.model.EventSpeechScoreUpdated
import com.jallarix.kankan.model.MyObjectBox
import com.jallarix.kankan.model.SpeechScore
import com.jallarix.kankan.model.SpeechScore_
import io.objectbox.BoxStore
import org.jetbrains.anko.doAsync
import java.io.File

object SpeechScoreStore {

    @Synchronized
    fun closeStore(videoUniqueIdentifier: String) {
        // Drops the cached store for this video's folder and closes it; nothing happens if none is
        // cached.
        storesByFolder.remove(SpeechScore.getFolderName(videoUniqueIdentifier))?.close()
    }


    fun addScore(
        videoUniqueIdentifier: String,
        subTitleFrame: SubTitleFrame,
        audioFilePath: String,
        score: Float?
    ) {
        // 查询旧的分数
        val scores = findScoresInRange(
            videoUniqueIdentifier,
            subTitleFrame.startTime,
            subTitleFrame.endTime
        )
        val text = subTitleFrame.speechScoreMovieText


        val speechScore = SpeechScore(
            videoUniqueIdentifier,
            (subTitleFrame.endTime + subTitleFrame.startTime) / 2,
            text ?: "",
            audioFilePath,
            score
        )

        speechScore.id = getOrOpenStore(videoUniqueIdentifier)
            .boxFor(SpeechScore::class.java)
            .put(speechScore)

        if (speechScore.id > 0) {
            AppLogger.debug("SpeechScoreDB  create  $speechScore")
            EventBusHelper.postEvent(EventSpeechScoreAdded(speechScore))

            // 删除旧的评分
            doAsync {
                scores.forEach { deleteScore(it) }
            }
        }
    }

    fun deleteScore(record: SpeechScore) {
        // The event, the audio file deletion and the log happen only when remove reports that the
        // row existed.
        if (getOrOpenStore(record.videoUniqueIdentifier)
                .boxFor(SpeechScore::class.java)
                .remove(record.id)
        ) {
            EventBusHelper.postEvent(EventSpeechScoreRemoved(record))
            record.deleteAudioFile()
            AppLogger.debug("SpeechScoreDB  delete  $record")
        }
    }

    @Synchronized
    fun getOrOpenStore(videoUniqueIdentifier: String): BoxStore {
        val folderPath = SpeechScore.getSpeechFolderPath(videoUniqueIdentifier)
        // The cache key is the folder's last path element, so two videos whose folders share that
        // name share one store.
        val name = File(folderPath).name

        return storesByFolder.getOrPut(key = name) {
            MyObjectBox.builder()
                .androidContext(AppContextHolder.getAppContext())
                .baseDirectory(File(folderPath))
                .name("db")
                .build()
        }
    }

    /**
     * Uses the same half-open time range as findScoresInRange. Ordering by id descending returns
     * the most recently inserted score in that range.
     */
    fun findScoreAt(videoUniqueIdentifier: String, startTime: Int, endTime: Int): SpeechScore? {
        val query1 = SpeechScore_.videoUniqueIdentifier.equal(videoUniqueIdentifier)
        val query2 = SpeechScore_.time.greaterOrEqual(startTime.toLong())
        val query3 = SpeechScore_.time.less(endTime.toLong())

        return getOrOpenStore(videoUniqueIdentifier)
            .boxFor(SpeechScore::class.java)
            .query(query1.and(query2.and(query3)))
            .orderDesc(SpeechScore_.id)
            .build()
            .use { it.findFirst() }
    }

    fun findScoresInRange(
        videoUniqueIdentifier: String,
        startTime: Int,
        endTime: Int
    ): List<SpeechScore> {
        val query1 = SpeechScore_.videoUniqueIdentifier.equal(videoUniqueIdentifier)
        val query2 = SpeechScore_.time.greaterOrEqual(startTime.toLong())
        val query3 = SpeechScore_.time.less(endTime.toLong())

        return getOrOpenStore(videoUniqueIdentifier)
            .boxFor(SpeechScore::class.java)
            .query(query1.and(query2.and(query3)))
            .build()
            .use { it.find() }
    }

    @JvmField
    val storesByFolder = HashMap<String, BoxStore>()


    fun updateScore(speechScore: SpeechScore, score: Float) {
        val box = getOrOpenStore(speechScore.videoUniqueIdentifier)
            .boxFor(SpeechScore::class.java)

        // Reloads the row from the box instead of writing the passed object; if the row is gone,
        // nothing is written or posted.
        val updateScore = box.get(speechScore.id)?.apply {
            this.score = score
        }

        if (updateScore != null) {
            box.put(updateScore)
            EventBusHelper.postEvent(EventSpeechScoreUpdated(updateScore))
        }
    }
}

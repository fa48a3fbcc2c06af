/*
 * Keeps one play record per video URL by upserting. save reuses the id of an existing row with the
 * same case-sensitive URL, so put overwrites that row.
 */
package app.database

import com.jallarix.kankan.model.VideoPlayRecord
import com.jallarix.kankan.model.VideoPlayRecord_
import io.objectbox.query.QueryBuilder

object VideoPlayRecordStore {

    @JvmField
    val videoPlayBox = ObjectBoxManager.getVideoPlayRecordBox()


    fun save(record: VideoPlayRecord): Boolean {

        val existingRecord = findByVideoUrl(record.videoUrl)
        if (existingRecord != null) {
            // Copying the id makes put replace the row instead of inserting a duplicate; the
            // result is true when put returns a positive id.
            record.id = existingRecord.id
        }
        return videoPlayBox.put(record) > 0

    }

    fun findByVideoUrl(videoUrl: String): VideoPlayRecord? {
        return videoPlayBox.query()
            .equal(
                VideoPlayRecord_.videoUrl,
                videoUrl,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .build()
            .use { it.findFirst() }

    }

}

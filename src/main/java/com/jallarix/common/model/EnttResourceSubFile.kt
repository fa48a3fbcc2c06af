/*
 * Stores one numbered part of a resource: its audio and srtx file ids, a duration string and
 * download progress fields. audioLeanFile and srtxLeanFile are not stored by ObjectBox. They are
 * mirrored into JSON string fields, using the same objectId-gated setters and decode-on-read
 * getters as the parent entity. Equality and hashing use audio_fileId when it is not blank.
 */
package com.jallarix.common.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.IndexType
import io.objectbox.annotation.Transient
import app.media.JsonUtil as JsonUtils
import app.util2.TimeUtils
import java.io.Serializable

@Entity
class EnttResourceSubFile(
    var name: String?,
    var parentObjectId: String?,
    @Index(type = IndexType.VALUE)
    var audio_fileId: String? = null,
    var srtx_fileId: String? = null,
    var duration: String? = null
) : Serializable {
    /**
     * No-argument constructor that leaves name and parentObjectId null and every other field at
     * its default.
     */
    constructor() : this(null, null)

    @Id
    var id: Long = 0

    // Decoded from the persisted JSON when not set directly
    @Transient
    var audioLeanFile: LeanFile? = null
        get() {
            if (field == null && !audioLeanFileStr.isNullOrBlank()) {
                return JsonUtils.fromJson(audioLeanFileStr, LeanFile::class.java)
            }
            return field
        }
        set(value) {
            // Only a change of objectId replaces the file and rewrites audioLeanFileStr.
            val oldValue = field?.objectId ?: ""
            val curValue = value?.objectId ?: ""
            if (oldValue != curValue) {
                field = value
                audioLeanFileStr = value?.let { JsonUtils.toJson(it) }
            }
        }
    var audioLeanFileStr: String? = null
        set(value) {
            if (field != value) {
                field = value
                // A blank string clears the object; any other string is decoded and passed through
                // the objectId-gated setter.
                audioLeanFile = if (value.isNullOrBlank()) null else JsonUtils.fromJson(value, LeanFile::class.java)
            }
        }

    @Transient
    var srtxLeanFile: LeanFile? = null
        get() {
            if (field == null && !srtxLeanFileStr.isNullOrBlank()) {
                return JsonUtils.fromJson(srtxLeanFileStr, LeanFile::class.java)
            }
            return field
        }
        set(value) {
            val oldValue = field?.objectId ?: ""
            val curValue = value?.objectId ?: ""
            if (oldValue != curValue) {
                field = value
                srtxLeanFileStr = value?.let { JsonUtils.toJson(it) }
            }
        }
    var srtxLeanFileStr: String? = null
        set(value) {
            if (field != value) {
                field = value
                srtxLeanFile = if (value.isNullOrBlank()) null else JsonUtils.fromJson(value, LeanFile::class.java)
            }
        }

    var totalBytes: Int = 0
    @DownloadStatus
    var downloadStatus: Int = 0

    /**
     * Parsed from the duration string by TimeUtils.parseTime on every read; the parent entity adds
     * these values up for its total.
     */
    val durationTime: Long
        get() {
            return TimeUtils.INSTANCE.parseTime(duration)
        }
    /**
     * Not stored, so it is false again after loading.
     */
    @Transient
    var isCanceled: Boolean = false
    val audioFileName: String?
        get() {
            return audioLeanFile?.getSaveFileName()
        }
    val srtFileName: String?
        get() {
            return srtxLeanFile?.getSaveFileName()
        }
    val listProgressBarTag: String
        get() {
            // Joins the parent and audio ids, e.g. "progressBar_R1_A7" for parent R1 and audio A7.
            return "progressBar_${parentObjectId}_$audio_fileId"
        }

    override fun equals(other: Any?): Boolean {
        if (other !is EnttResourceSubFile) return false
        // With a non-blank id, two parts are equal exactly when their audio ids match
        // case-sensitively, whatever their other fields. Otherwise identity equality applies.
        if (!audio_fileId.isNullOrBlank()) return audio_fileId.equals(other.audio_fileId, ignoreCase = false)
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Matches equals: the hash of the audio id when it is not blank, the identity hash
        // otherwise.
        if (!audio_fileId.isNullOrBlank()) return audio_fileId.hashCode()
        return super.hashCode()
    }
}

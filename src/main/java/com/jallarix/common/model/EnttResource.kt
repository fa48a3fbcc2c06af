/*
 * Turns a remote record into a stored ObjectBox entity and exposes its file references and its
 * list of parts as objects. ObjectBox does not store the @Transient fields cover, srtxFile and
 * subfiles. Each one is mirrored into a JSON string field that ObjectBox does store. Setting
 * either side of a pair updates the other, and a getter decodes the string when the object field
 * is empty, as it is after loading from the database. The parts setter also keeps totalSubFileSize
 * in step, and the duration and audio lookups read from that list.
 */
package com.jallarix.common.model

import cloud.ConfigAVObject
import cn.leancloud.LCFile
import ext.orZero
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.IndexType
import io.objectbox.annotation.Transient
import io.objectbox.annotation.Unique
import app.media.JsonUtil as JsonUtils
import java.io.Serializable

@Entity
class EnttResource : Serializable {
    constructor(){

    }

    /**
     * Fields are read by name from the remote object. title and objectId are set before the parts
     * loop because each part's name and parentObjectId copy them.
     */
    constructor(d: ConfigAVObject) : this() {
        this.objectId = d.getString("objectId")
        this.title = d.getString("title")
        this.desc = d.getString("desc")
        this.type = d.getString("type")
        this.cover = LeanFile(d.getAVObject<LCFile>("cover"))
        this.region = d.getString("region")
        this.srtxFile = LeanFile(d.getAVObject<LCFile>("srtxFile"))
        val subFiles: List<*>? = d.getList("subfiles")
        if (subFiles!=null) {
            val savedSubFiles = ArrayList<EnttResourceSubFile>(subFiles.size)
            var subfileIndex = 0
            subFiles.forEach {
                val subfile = it as HashMap<String, String>
                // The counter is raised before use, so numbering starts at 1: a title "Talk" with
                // two entries gives parts named "Talk 1" and "Talk 2".
                subfileIndex++
                savedSubFiles.add(
                    EnttResourceSubFile(
                        name = "${this.title} $subfileIndex",
                        parentObjectId = this.objectId,
                        audio_fileId = subfile["audio_fileId"],
                        srtx_fileId = subfile["srtx_fileId"],
                        duration = subfile["duration"]
                    )
                )
            }
            // Assigning through the setter also fills totalSubFileSize and subfilesStr.
            this.subfiles = savedSubFiles
        }
        this.videolink = d.getString("videolink")
        this.year = d.getInt("year")
        // Stored as epoch milliseconds taken from Date.time.
        this.createdAt = d.getDate("createdAt")?.time.orZero()
    }

    @Id
    var id: Long = 0
    var title: String? = null
    var desc: String? = null

    // Decoded from the persisted JSON when not set directly
    @Transient
    var cover: LeanFile? = null
        get() {
            // When only the string is set, every read decodes a new object, so changes made to the
            // returned object are not kept.
            if (field == null && !coverStr.isNullOrBlank()) return JsonUtils.fromJson(coverStr, LeanFile::class.java)
            return field
        }
        set(value) {
            // A change is detected by objectId alone, so a different object with the same objectId
            // is ignored and the string stays as it was.
            val oldValue = field?.objectId ?: ""
            val curValue = value?.objectId ?: ""
            if (oldValue != curValue) {
                field = value
                coverStr = value?.let { JsonUtils.toJson(it) }
            }
        }
    var coverStr: String? = null
        set(value) {
            // This equality check stops the cover and coverStr setters from calling each other
            // once both hold matching values.
            if (field != value) {
                field = value
                cover = if (value.isNullOrBlank()) null else JsonUtils.fromJson(coverStr, LeanFile::class.java)
            }
        }

    @Transient
    var srtxFile: LeanFile? = null
        get() {
            if (field == null && !srtxFileStr.isNullOrBlank()) return JsonUtils.fromJson(srtxFileStr, LeanFile::class.java)
            return field
        }
        set(value) {
            // Same rule as cover: only a new objectId replaces the file and rewrites its JSON.
            val oldValue = field?.objectId ?: ""
            val curValue = value?.objectId ?: ""
            if (oldValue != curValue) {
                field = value
                srtxFileStr = value?.let { JsonUtils.toJson(it) }
            }
        }
    var srtxFileStr: String? = null
        set(value) {
            if (field != value) {
                field = value
                srtxFile = if (value.isNullOrBlank()) null else JsonUtils.fromJson(srtxFileStr, LeanFile::class.java)
            }
        }

    @Transient
    var subfiles: ArrayList<EnttResourceSubFile>? = null
        get() {
            // As with cover, while the field is empty every read decodes a new list from the
            // string.
            if (field == null && !subfilesStr.isNullOrBlank()) {
                val savedSubFiles = JsonUtils.fromJsonList(subfilesStr, EnttResourceSubFile::class.java)
                val resultSubFiles = ArrayList<EnttResourceSubFile>(savedSubFiles?.size.orZero())
                savedSubFiles?.forEach {
                    resultSubFiles.add(it)
                }
                return resultSubFiles
            }
            return field
        }
        set(value) {
            val hasSubFiles = field != null
            val haveSubFiles = value != null
            // Setting null over null does nothing. The next check compares only audio ids in
            // order, so a list holding the same ids [a, b] but new durations leaves the old list
            // in place.
            if (!hasSubFiles && !haveSubFiles) return
            // Nothing to update when the audio file ids are the same
            if (hasSubFiles && haveSubFiles && field!!.size == value!!.size && field!!.indices.all { field!![it].audio_fileId == value[it].audio_fileId }) return

            field = value
            totalSubFileSize = value?.size.orZero()
            // An empty list is stored as a null string. If a string was held before, the
            // subfilesStr setter then sets subfiles to null, so an empty list ends up as null with
            // totalSubFileSize 0.
            subfilesStr = if (value.isNullOrEmpty()) null else JsonUtils.toJson(value)
        }
    var subfilesStr: String? = null
        set(value) {
            if (field != value) {
                field = value
                // A null or empty string clears subfiles. Otherwise the decoded list goes through
                // the subfiles setter, which updates totalSubFileSize.
                subfiles = if (value.isNullOrEmpty()) null else {
                    val savedSubFiles = JsonUtils.fromJsonList(value, EnttResourceSubFile::class.java)
                    val resultSubFiles = ArrayList<EnttResourceSubFile>(savedSubFiles?.size.orZero())
                    savedSubFiles?.forEach {
                        resultSubFiles.add(it)
                    }
                    resultSubFiles
                }
            }
        }

    /**
     * Unique and indexed, so only one stored row can have a given remote objectId.
     */
    @Index(type = IndexType.VALUE)
    @Unique
    var objectId: String? = null
    var year: Int = 0
    var createdAt: Long = 0
    var videolink: String? = null
    var region: String? = null
    var newSuccessSize: Int = 0
    var downSuccessSize: Int = 0
    /**
     * Stored count set by the subfiles setter, whereas subFileSize below counts the current list
     * on each read.
     */
    var totalSubFileSize: Int = 0
    var type: String? = null
    val subFileSize: Int
        get() = subfiles?.size.orZero()
    /**
     * Adds up each part's durationTime, giving 0 when there are no parts.
     */
    val duration: Long
        get() {
            var time = 0L
            subfiles?.forEach {
                time += it.durationTime
            }
            return time
        }

    /**
     * Exact, case-sensitive match on audio_fileId; returns false when there are no parts.
     */
    fun isContainAudio(audioObjectId: String): Boolean {
        subfiles?.forEach {
            if (audioObjectId == it.audio_fileId) return true
        }
        return false
    }

    /**
     * The type is lowercased before matching, so "Film" and "FILM" both match. A null or unknown
     * type gives an empty string.
     */
    fun getTypeName(): String {
        return when ((type ?: "").lowercase()) {
            "film" -> "电影"
            "speech" -> "演讲"
            "others" -> "其他"
            else -> ""
        }
    }
}

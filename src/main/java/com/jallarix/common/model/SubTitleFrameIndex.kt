/*
 * ObjectBox entity for one subtitle source, keyed by a unique uri and holding its note count,
 * timing offset, title, icon and auto-translated flag. The display name is the title if it is not
 * blank, otherwise the file name of the uri's first ";;"-separated part. firstChar and
 * nameWithoutSuffix are both derived from that name, firstChar through its uppercase pinyin.
 */
package com.jallarix.common.model

import com.github.promeg.pinyinhelper.Pinyin
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Unique
import java.io.File
import java.io.Serializable
import java.util.Locale
import app.util2.FileUtils.INSTANCE as FileUtils

@Entity
class SubTitleFrameIndex : Serializable {

    constructor()

    constructor(uri: String) {
        this.uri = uri
    }

    @Id
    var id: Long = 0

    @Unique
    var uri = ""
    var noteNum = 0  //笔记数
    var timeOffsetMs = 0  //字幕时间偏移（ms）
    var title = ""
    var iconUrl = ""
    var isAutoTranslated = false  //已自动翻译

    override fun toString(): String {
        return "SubTitleFrameIndex(uri='$uri', noteNum=$noteNum)"
    }

    val firstChar: String
        get() {
            val pinyinName = getPinyin(name)
            // A blank name yields no pinyin, so there is no first letter to take.
            if (pinyinName.isBlank()) {
                return ""
            }
            return pinyinName[0].toString()
        }

    val name: String
        get() {
            if (title.isNotBlank()) {
                return title
            }
            // For uri "dir/ep1.srt;;extra", splitting gives "dir/ep1.srt" and File(...).name
            // yields "ep1.srt".
            val name = File(uri.split(";;")[0]).name
            return name
        }

    fun getPinyin(text: String?): String {
        if (text.isNullOrBlank()) return ""
        return Pinyin.toPinyin(text, "").uppercase(Locale.getDefault())
    }

    val nameWithoutSuffix: String get() = FileUtils.stripExtension(name)
}

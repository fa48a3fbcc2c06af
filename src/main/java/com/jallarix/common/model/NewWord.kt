package com.jallarix.common.model

import translate.Translator
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.Transient
import io.objectbox.annotation.Unique
import app.dict.offline.NewWordDao.INSTANCE as NewWordDao
import app.utils2.EventBusHelper

/**
 * Equality and hash go by word alone, matching its unique index; language, id and translation are
 * ignored.
 */
@Entity
class NewWord() : Comparable<NewWord> {

    constructor(language: String = "en", word: String) : this() {
        this.language = language
        this.word = word
    }

    constructor(language: String = "en", word: String, translation: String) : this() {
        this.language = language
        this.word = word
        this.translation = translation
    }

    /**
     * A word taken over from the cloud list, keeping the time it was added there.
     */
    constructor(cloudWord: CloudNewWord) : this() {
        this.language = cloudWord.language ?: "en"
        this.word = cloudWord.word
        this.time = cloudWord.addTimeLong
    }

    var language: String = "en"
    @Unique
    @Index
    var word: String = ""
    var translation: String? = ""

    // Fetches a missing translation for a stored word, at most once every 5 seconds
    fun updateTranslation() {
        val currentTime: Long = System.currentTimeMillis()
        // Only rows already stored (id above zero) that still lack a translation are fetched.
        if (id > 0 && translation.isNullOrBlank()) {
            // Calls within 5000 ms of the last attempt are dropped; a failed fetch may retry after
            // that.
            if (currentTime - lastUpdateTime > 5000) {
                lastUpdateTime = currentTime
                Translator.translate(word, callback = object : HttpResult<BaseTranslation> {
                    override fun onSuccess(result: BaseTranslation) {
                        translation = result.getJoinExplains("；")
                        NewWordDao.updateTranslation(id, translation!!)
                        EventBusHelper.postEvent(EventNewWordTranslationUpdated(this@NewWord))
                    }

                    override fun onFail(errorMsg: String?, e: Exception?) {
                    }
                })
            }
        }
    }

    @Id
    var id: Long = 0
    /**
     * Not persisted, so every freshly loaded instance may fetch at once.
     */
    @Transient
    private var lastUpdateTime: Long = 0
    var time: Long = System.currentTimeMillis()

    /**
     * Removed by the user but kept until the next cloud sync, so the removal reaches the cloud.
     */
    var isDeleted: Boolean = false

    /** When the user removed it (milliseconds), 0 while not removed. */
    var deleteTime: Long = 0

    /** The word was already in the cloud list at the last sync. */
    private var backUp: Boolean = false

    fun getBackUp(): Boolean = backUp

    fun setBackUp(backUp: Boolean) {
        this.backUp = backUp
    }

    /** More than one word, e.g. "look up". */
    val isPhrase: Boolean
        get() = word.trim().contains(' ')

    override fun toString(): String {
        return "NewWord(language='$language', word='$word', translation='$translation', time=$time)"
    }

    override fun equals(other: Any?): Boolean {
        return other != null && other is NewWord && word == other.word
    }

    override fun hashCode(): Int {
        return word.hashCode()
    }

    /**
     * Orders by time only, so two different words with the same time compare as 0.
     */
    override fun compareTo(other: NewWord): Int {
        return if (time > other.time) 1 else if (time < other.time) -1 else 0
    }
}

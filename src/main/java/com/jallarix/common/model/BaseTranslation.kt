/*
 * Gives every word lookup one common shape, whether it came from a Translation, a NetTranslation,
 * an OfflineEngWord, a LocalEnDictWord or a LocalDictWord with its language. Each of these
 * constructors copies the word and explanations it can get, and all of them set moreUrl; when the
 * source offers no URL, a youdao lookup URL is built from the word. getJoinExplains and
 * getPhoneticInfo turn the stored lists and phonetics into display strings.
 */
package com.jallarix.common.model

import com.jallarix.common.model.dict.LocalDictWord
import com.jallarix.common.model.dict.LocalEnDictWord
import com.jallarix.common.model.translation.NetTranslation

/**
 * 一个通用的翻译结果类，可由Translation或离线的OfflineEngWord构造
 */
class BaseTranslation{
    var word: String = ""
    var us_phonetic: String? = ""
    var uk_phonetic: String? = ""
    /**
     * Only the two offline English sources fill this; the network-based constructors set it to
     * null.
     */
    var exam_type: List<String>? = null
    var explains: List<String>? = null
    var moreUrl: String? = ""
    /** The language of word (a SubTitleLanguage code); the new-word book stores it with the word. */
    var wordLanguage: String = "en"


    /**
     * A null explains list gives an empty string; for example ["n. cat", "v. run"] with "; " gives
     * "n. cat; v. run".
     */
    fun getJoinExplains(separator: String): String {
        val sb = StringBuffer()
        sb.append(explains?.joinToString(separator) ?: "")
        return sb.toString()
    }

    /**
     * Blank or null phonetics are skipped, so us "kæt" with an empty uk gives "US：[kæt]", and both
     * blank gives "".
     */
    fun getPhoneticInfo(): String {
        return if (!us_phonetic.isNullOrBlank() && !uk_phonetic.isNullOrBlank()) {
            "US：[$us_phonetic]  UK：[$uk_phonetic]"
        } else if (!us_phonetic.isNullOrBlank()) {
            "US：[$us_phonetic]"
        } else if (!uk_phonetic.isNullOrBlank()) {
            "UK：[$uk_phonetic]"
        } else {
            ""
        }
    }

    constructor(trans: Translation) {
        this.word = trans.key
        this.us_phonetic = trans.usPhonetic
        this.uk_phonetic = trans.ukPhonetic
        this.exam_type = null
        this.explains = trans.getExplainList()
        this.wordLanguage = trans.fromLanguage
        // The source's own moreUrl wins unless it is null or blank.
        moreUrl = if (trans.moreUrl.isNullOrBlank()) "https://m.youdao.com/dict?q=" + this.word else trans.moreUrl
    }

    constructor(netTranslation: NetTranslation) {
        this.word = netTranslation.key
        this.us_phonetic = netTranslation.phonetics?.get("US")
        this.uk_phonetic = netTranslation.phonetics?.get("UK")
        this.exam_type = null
        this.explains = netTranslation.getExplainList()
        this.wordLanguage = netTranslation.fromLanguage
        // As for Translation, a blank moreUrl is replaced by a lookup URL built from the word.
        moreUrl = if (netTranslation.moreUrl.isNullOrBlank()) "https://m.youdao.com/dict?q=" + this.word else netTranslation.moreUrl
    }

    /**
     * wordLanguage is not set here or in the LocalEnDictWord constructor, so both keep the default
     * "en". Null entries are removed from both lists.
     */
    constructor(offlineEngWord: OfflineEngWord) {
        this.word = offlineEngWord.word
        this.us_phonetic = offlineEngWord.us_phonetic
        this.uk_phonetic = offlineEngWord.uk_phonetic
        this.exam_type = offlineEngWord.getExamTypeList()?.filterNotNull()
        this.explains = offlineEngWord.getExplainList()?.filterNotNull()
        moreUrl = "https://m.youdao.com/dict?q=" + this.word
    }

    /** An entry of the built-in English dictionary (EnglishDict), like an OfflineEngWord. */
    constructor(enDictWord: LocalEnDictWord) {
        this.word = enDictWord.word
        this.us_phonetic = enDictWord.us_phonetic
        this.uk_phonetic = enDictWord.uk_phonetic
        this.exam_type = enDictWord.getExamTypeList()
        this.explains = enDictWord.getExplainList()
        moreUrl = "https://m.youdao.com/dict?q=" + this.word
    }

    /** An entry of a downloaded dictionary (LocalDict) of the given language. */
    constructor(dictWord: LocalDictWord, @SubTitleLanguage language: String) {
        // No phonetics or exam types come from this source, so getPhoneticInfo returns "" for
        // these words.
        this.word = dictWord.word
        this.wordLanguage = language
        this.explains = dictWord.getExplainList()
        moreUrl = "https://m.youdao.com/dict?q=" + this.word
    }

    /**
     * Leaves every default: word "", explains and exam_type null, and wordLanguage "en".
     */
    constructor()
}

package com.jallarix.common.model.translation.net.result

/**
 * A Japanese-English dictionary search result (the JSON of the Jisho words API): the entries found
 * for [query], each with its readings and English senses.
 */
class JishoJaEnTransResult {
    /** The searched word; not part of the server's JSON, set by the translator. */
    var query: String = ""

    var data: List<Entry>? = null

    class Entry {
        var slug: String? = null
        var japanese: List<Japanese>? = null
        var senses: List<Sense>? = null
    }

    class Japanese {
        var word: String? = null
        var reading: String? = null
    }

    class Sense {
        var english_definitions: List<String>? = null
        var parts_of_speech: List<String>? = null
    }
}

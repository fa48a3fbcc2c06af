package app.media

/**
 * Guesses the language of a line of text from the scripts of its letters: kana gives "ja", Hangul
 * "ko", Han characters (without kana) "zh", Thai "th", Arabic "ar", Cyrillic "ru", Latin "en". The
 * script with most letters wins, kana counting for Japanese even beside Han characters. Text
 * without letters gives "" (unknown).
 */
object LanguageDetector {

    fun detectLanguage(text: String?): String {
        if (text.isNullOrBlank()) return ""
        var kana = 0
        var han = 0
        var hangul = 0
        var thai = 0
        var arabic = 0
        var cyrillic = 0
        var latin = 0
        var i = 0
        while (i < text.length) {
            val cp = text.codePointAt(i)
            i += Character.charCount(cp)
            if (!Character.isLetter(cp)) continue
            when (Character.UnicodeScript.of(cp)) {
                Character.UnicodeScript.HIRAGANA, Character.UnicodeScript.KATAKANA -> kana++
                Character.UnicodeScript.HAN -> han++
                Character.UnicodeScript.HANGUL -> hangul++
                Character.UnicodeScript.THAI -> thai++
                Character.UnicodeScript.ARABIC -> arabic++
                Character.UnicodeScript.CYRILLIC -> cyrillic++
                Character.UnicodeScript.LATIN -> latin++
                else -> {}
            }
        }
        if (kana > 0 && kana + han >= maxOf(hangul, thai, arabic, cyrillic, latin)) return "ja"
        val counts = listOf("zh" to han, "ko" to hangul, "th" to thai, "ar" to arabic, "ru" to cyrillic, "en" to latin)
        val best = counts.maxByOrNull { it.second } ?: return ""
        return if (best.second > 0) best.first else ""
    }
}

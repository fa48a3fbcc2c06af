package app.config2

object LanguageConfig {
    var sourceLanguage: String = "en"
    var targetLanguage: String = "zh"

    /** Kotlin callers read the two languages as getSourceLanguage()/getTargetLanguage(). */
    @JvmName("sourceLanguageOf") fun getSourceLanguage(): String = sourceLanguage
    @JvmName("targetLanguageOf") fun getTargetLanguage(): String = targetLanguage

    /**
     * Meant for membership checks only, since the set keeps no order and collapses duplicates.
     */
    val supportedLanguages = hashSetOf(
        "en",
        "zh",

        "ko",
        "ar",
        "nl",
        "vi",
        "th",
        "it",
        "ru",
        "pt",
        "tr",
        "fre",
        "es",
        "fa",
        "de",
        "ja",
    )
}

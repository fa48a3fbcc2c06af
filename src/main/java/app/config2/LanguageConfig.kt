/*
 * Holds the mutable source and target language codes, "en" and "zh" by default, along with a fixed
 * set of supported codes.
 */
package app.config2

object LanguageConfig {
    /**
     * The JVM getter names are changed so they do not clash with the explicit getSourceLanguage()
     * and getTargetLanguage() functions below.
     */
    @get:JvmName("currentSourceLanguage")
    var sourceLanguage: String = "en"
    @get:JvmName("currentTargetLanguage")
    var targetLanguage: String = "zh"

    /** Callers read the languages as `getSourceLanguage()`/`getTargetLanguage()` as well. */
    fun getSourceLanguage(): String = sourceLanguage
    fun getTargetLanguage(): String = targetLanguage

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

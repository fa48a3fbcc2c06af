package com.jallarix.common.model

/**
 * Runtime retention keeps this annotation readable through reflection; the constants below are the
 * language code strings it is used with.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class SubTitleLanguage {
    companion object {
        const val LanguageUnknown = ""
        const val LanguageEn = "en"
        const val LanguageZh = "zh"
        const val LanguageIt = "it"
        const val LanguageNl = "nl"
        const val LanguageAr = "ar"
        const val LanguageEs = "es"
        const val LanguageTr = "tr"
        const val LanguageFre = "fre"
        const val LanguageFa = "fa"
        const val LanguagePt = "pt"
        const val LanguageDe = "de"
        const val LanguageRu = "ru"
        const val LanguageVi = "vi"
        const val LanguageKo = "ko"
        const val LanguageTh = "th"

        /** The name the language list shows for a code (LanguageDialog.languages); the code itself when it is not listed. */
        @JvmStatic
        fun getLanguageName(language: String): String =
            app.dialog.LanguageDialog.languages.firstOrNull { it.lanWithShort == language }?.name ?: language
    }
}

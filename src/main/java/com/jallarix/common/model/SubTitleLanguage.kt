/*
 * Defines subtitle language codes as string constants on the companion of a runtime-retained
 * annotation class, and maps each code to a Chinese display name; the annotation itself takes no
 * parameters.
 */
package com.jallarix.common.model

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
        /**
         * This code has three letters, while the others have two; getLanguageName matches codes
         * exactly, so "fr" falls to the else branch and is shown unchanged.
         */
        const val LanguageFre = "fre"
        const val LanguageFa = "fa"
        const val LanguagePt = "pt"
        const val LanguageDe = "de"
        const val LanguageRu = "ru"
        const val LanguageVi = "vi"
        const val LanguageKo = "ko"
        const val LanguageTh = "th"

        /** The name a settings list shows for one of the codes above; other codes are shown as they are. */
        fun getLanguageName(language: String?): String = when (language) {
            LanguageEn -> "英语"
            LanguageZh -> "中文"
            LanguageIt -> "意大利语"
            LanguageNl -> "荷兰语"
            LanguageAr -> "阿拉伯语"
            LanguageEs -> "西班牙语"
            LanguageTr -> "土耳其语"
            LanguageFre -> "法语"
            LanguageFa -> "波斯语"
            LanguagePt -> "葡萄牙语"
            LanguageDe -> "德语"
            LanguageRu -> "俄语"
            LanguageVi -> "越南语"
            LanguageKo -> "韩语"
            LanguageTh -> "泰语"
            else -> language.orEmpty()
        }
    }
}

package com.jallarix.common.model.translation.net

import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.HttpResult

/**
 * An online word translator. The result comes to callback on the main thread; with saveResult the
 * translation is also kept in NetTranslationService, so the next lookup of the word needs no
 * network.
 */
interface INetTranslator {
    fun translate(word: String, saveResult: Boolean, callback: HttpResult<BaseTranslation>)
}

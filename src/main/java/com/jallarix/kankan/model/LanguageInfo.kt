/*
 * Serializable language descriptor. @JvmOverloads gives Java callers constructors that default
 * omitted fields to "".
 */
package com.jallarix.kankan.model

import java.io.Serializable

class LanguageInfo @JvmOverloads constructor(var lanWithShort: String? = "", var enName: String? = "", var name: String? = "") :
    Serializable

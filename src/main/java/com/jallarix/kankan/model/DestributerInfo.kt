/*
 * Serializable profile whose fields default to empty strings; @JvmOverloads lets Java callers omit
 * trailing arguments.
 */
package com.jallarix.kankan.model

import java.io.Serializable

class DestributerInfo @JvmOverloads constructor(
    var avatar:String? = "",
    var nickName:String? = "",
    var userName:String? = ""
) : Serializable

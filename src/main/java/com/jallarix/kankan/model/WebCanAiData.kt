/*
 * Carries a result code and optional callback name, typed canSendAiRequest by default.
 */
package com.jallarix.kankan.model

import kotlin.jvm.JvmOverloads

class WebCanAiData @JvmOverloads constructor(
  var result : Int = 0,
  var type : String = "canSendAiRequest",
  var callBack : String? = null
)

/*
 * Carries a state code plus optional course id and type key, all defaultable.
 */
package com.jallarix.kankan.model

import kotlin.jvm.JvmOverloads

class WebStatusData @JvmOverloads constructor(
  var state: Int = 0,
  var courseId: String? = null,
  var typeKey: String? = null,
)

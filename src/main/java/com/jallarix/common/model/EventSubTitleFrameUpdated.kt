/*
 * Wraps one SubTitleFrame; equality delegates to that frame's equals.
 */
package com.jallarix.common.model

data class EventSubTitleFrameUpdated(val frame:SubTitleFrame)

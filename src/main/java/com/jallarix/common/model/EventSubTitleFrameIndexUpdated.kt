/*
 * Wraps one SubTitleFrameIndex; equality delegates to that index's equals.
 */
package com.jallarix.common.model

data class EventSubTitleFrameIndexUpdated(val index:SubTitleFrameIndex)

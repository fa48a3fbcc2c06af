/*
 * A data class around one SubTitleFrame, so equality follows the frame's equals.
 */
package com.jallarix.kankan.model

import com.jallarix.common.model.SubTitleFrame

data class EventPlayFrameUpdated(val frame: SubTitleFrame)

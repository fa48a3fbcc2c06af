package com.jallarix.common.model

/**
 * Asks the player to open the AI explanation for the lines of frame.
 */
data class EventNoteClickAiExplain(val frame: SubTitleFrame)

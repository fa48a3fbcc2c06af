package com.jallarix.common.model

/**
 * Asks the screen showing data's subtitle file (srtxObjectId) to play or show that line.
 */
data class EventGoToPlayLine(val data: SubTitleFrame)

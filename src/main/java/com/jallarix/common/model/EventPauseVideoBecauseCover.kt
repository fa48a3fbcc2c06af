package com.jallarix.common.model

/**
 * Posted when something (word popup, dialog, page) now covers the video, so the player pauses.
 */
class EventPauseVideoBecauseCover

package com.jallarix.common.model

/**
 * Posted after the subtitle line visibility setting changed; receivers read it from PlayerSettings.
 */
class EventSubtitleLineVisibleChanged

package com.jallarix.common.model

/**
 * Posted after the single-line repeat count setting changed; receivers read the new value from
 * PlayerSettings.
 */
class EventSingleLoopRepeatNum

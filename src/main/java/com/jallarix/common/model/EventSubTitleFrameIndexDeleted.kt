/*
 * Carries a uri that may be null; equality compares it.
 */
package com.jallarix.common.model

data class EventSubTitleFrameIndexDeleted(val uri:String?)

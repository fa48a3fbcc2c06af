/*
 * Carries one uri string; data class equality compares that string.
 */
package com.jallarix.common.model

data class EventSubTitleFrameIndexCreated(val uri:String)

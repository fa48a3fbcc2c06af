/*
 * Pairs a subtitle uri string with a frame; equality compares both.
 */
package com.jallarix.common.model

data class EventSubTitleItemClicked(val subtitleUri:String, val frame: SubTitleFrame)

/*
 * Pairs a subtitle stream's position among the input's subtitle streams, used in "-map 0:s:index",
 * with its codec name.
 */
package com.jallarix.kankan.ui.activity

data class SubIndex(val index: Int, val codec: String)

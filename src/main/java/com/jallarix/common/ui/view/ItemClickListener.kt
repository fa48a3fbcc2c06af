package com.jallarix.common.ui.view

import com.jallarix.common.model.SubTitleFrame

/**
 * Tap on a subtitle row of a subtitle list; gets the row's frame.
 */
fun interface ItemClickListener {
    fun onItemClick(frame: SubTitleFrame)
}

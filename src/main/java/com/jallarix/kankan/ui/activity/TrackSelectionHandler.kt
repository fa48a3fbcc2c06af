/*
 * Switches to the track picked by list position unless it is already current. The position indexes
 * trackIds in ascending order, so ids {3,7,9} and position 1 select 7.
 */
package com.jallarix.kankan.ui.activity

import java.util.TreeSet

class TrackSelectionHandler(
    private val currentIndex: Int,
    private val trackIds: TreeSet<Int>,
    private val controlHandler: PlayerControlHandler,
    private val activity: PlayerActivity
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (currentIndex != index) {
            val trackId = trackIds.elementAt(index)
            controlHandler.lastLineVisible = trackId
            activity.playbackController.setLineVisible(trackId)
        }
    }
}

package com.jallarix.kankan.model

import com.jallarix.common.model.IPlayerStatusListener

/**
 * Player callbacks of the live players (ExoVideoView, VlcVideoView): the status events plus the
 * first rendered frame and the moment a new uri is set. VideoPlayerListener.java is the older
 * generation of this interface.
 */
interface VideoPlayerListener : IPlayerStatusListener {
    fun onVideoRenderingStart()

    fun onSetUri()
}

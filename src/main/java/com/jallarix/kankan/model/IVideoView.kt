package com.jallarix.kankan.model

import android.graphics.Bitmap
import com.jallarix.common.model.IBasePlayer

/**
 * Extends IBasePlayer with capture of the current frame, listing and switching audio tracks,
 * container-size notifications, and reading or restoring a VideoPlayerStatus.
 */
interface IVideoView : IBasePlayer {
    fun getCurrentFrame(): Bitmap?

    fun getAllAudioTrackInfos(): MutableList<TrackInfo>

    fun getSelectedAudioTrackInfo(): TrackInfo?

    fun changeAudioTrack(audioTrackInfo: TrackInfo?)

    fun onContainerSizeChanged(width: Int, height: Int)

    fun getVideoPlayerStatus(): VideoPlayerStatus

    fun initVideoPlayerStatus(status: VideoPlayerStatus?)
}

/*
 * Plays the guide video from AppSettings.guideVideoUrl full screen and closes the activity when
 * playback completes, when playback fails or when back is tapped. onCreate only wires the
 * listeners. onFirstStart shows the waiting spinner and sets the media path, then onPrepared
 * starts playback and onVideoRenderingStart hides the spinner once frames appear. The gesture view
 * can change only speed and position; its play-state calls do nothing. onDestroy releases the
 * player.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle
import android.view.View
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import app.media2.AppSettings
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityVideoGuideBinding
import com.jallarix.kankan.model.VideoPlayerListener
import player.ui.VideoPlayerControl

class GuideVideoActivity : BaseActivity() {


    lateinit var binding: ActivityVideoGuideBinding

    @OptIn(UnstableApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Most callbacks are empty; only prepare, first render, completion and error affect the
        // screen.
        binding.videoView.addPlayerStatusListener(object : VideoPlayerListener {
            override fun onPrepared() {
                binding.videoView.startPlay()
            }
            override fun onVideoRenderingStart() {
                binding.pbWaitRender.visibility = View.GONE
            }
            override fun onDuration(duration: Long) {}
            override fun onBufferingStatusChanged(isBuffering: Boolean) {}
            override fun onSpeedChanged(speed: Float) {}
            override fun onStart() {}
            override fun onStop() {}
            override fun onPlayComplete() {
                finish()
            }

            // Any playback error simply closes the guide, with no message shown.
            override fun onError(error: String, exception: Exception?) {
                finish()
            }

            override fun onTimeChange(time: Long, duration: Long) {}
            override fun onVideoSizeChanged(width: Int, height: Int) {}

            override fun onSeekStart(isForward: Boolean) {
            }

            override fun onSetUri() {
            }
        })
        //一些快捷操作的功能
        binding.gestureView.setGestureListener(object : VideoPlayerControl {

            override fun getSpeed(): Float = binding.videoView.getSpeed()
            override fun setSpeed(speed: Float) {
                    binding.videoView.setSpeed(speed)
                }
            // The player's Long time values are narrowed to Int for this interface, and seekTo
            // widens the position back to Long.
            override fun getCurrentPosition(): Int = binding.videoView.mediaCurrentTime.toInt()
            override fun getDuration(): Int = binding.videoView.mediaDuration.toInt()
            override fun seekTo(position: Int) {
                binding.videoView.seekTo( position.toLong() )
            }

            override fun start() {
            }

            override fun pause() {
            }

            override fun stop() {
            }

            override fun reset() {
            }
        })

        (binding.ivBack).let { view ->
            view.setOnClickListener { finish() }
        }
    }

    @OptIn(UnstableApi::class)
    override fun onDestroy() {
        super.onDestroy()
        binding.videoView.onLifecycleDestroy()
    }

    @OptIn(UnstableApi::class)
    override fun onFirstStart() {
        super.onFirstStart()
        // The spinner is shown before the path is set and stays until onVideoRenderingStart hides
        // it.
        binding.pbWaitRender.visibility = View.VISIBLE
        binding.videoView.setMediaPath(AppSettings.guideVideoUrl)
    }



}

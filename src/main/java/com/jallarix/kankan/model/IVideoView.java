/*
 * Declares what a video player view must offer: loading a source by Uri or path, starting and
 * stopping playback, seeking, speed control, state queries, listener registration and teardown
 * through onDestroy. Durations and positions are longs, and setSpeed returns a boolean result.
 */
package com.jallarix.kankan.model;

import android.net.Uri;

import org.jetbrains.annotations.NotNull;

public interface IVideoView {

	public abstract long getVideoDuration();

	public abstract long getVideoCurrentTime();

	public abstract void setVideoUri(
			@NotNull
			final Uri videoUri
	);

	public abstract void setVideoPath(
			@NotNull
			final String videoPath
	);

	public abstract void seekTo(
			final long position
	);

	public abstract float getSpeed();

	public abstract boolean setSpeed(
			final float speed
	);

	public abstract boolean isSeekable();

	public abstract boolean isSeeking();

	public abstract boolean isPlaying();

	public abstract boolean isStarted();

	public abstract void startPlay();

	public abstract void stopPlay();

	public abstract void addPlayerListener(
			@NotNull
			final VideoPlayerListener videoPlayerListener
	);

	public abstract void onDestroy();
}

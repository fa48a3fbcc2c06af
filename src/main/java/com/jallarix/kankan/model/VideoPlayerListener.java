/*
 * Receives playback events from a video player: start and stop, duration and periodic time
 * updates, seeking, speed changes, first rendered frame, size changes and errors.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VideoPlayerListener {
    void onDuration(long duration);

    /**
     * The message is always given, while the exception may be absent.
     */
    void onError(@NotNull String message, @Nullable Exception exception);

    void onSeekComplete();

    void onSeekStart(long currentTime, long seekTime);

    void onSpeedChanged(float speed);

    void onStart();

    void onStop();

    void onTimeChange(long currentTime, long duration);

    void onVideoRenderingStart();

    void onVideoSizeChanged(int width, int height);
}

package com.jallarix.common.model;

/**
 * Plays one time range of a media's audio over and over (subtitle editing), times in milliseconds.
 * Declared in Java so that Kotlin callers read getDuration()/getRangePlayProgress() as properties.
 */
public interface IAudioRangeLoopPlayer {

    /** Duration of the media, 0 until known. */
    int getDuration();

    /** Elapsed part of the range being played, 0..1. */
    float getRangePlayProgress();

    /** Plays loopStartTime..loopEndTime in a loop; seek: jump to the range start now. */
    void playRangeTime(int loopStartTime, int loopEndTime, boolean seek);

    void seekTo(int timeMs);

    void setPlayerListener(AudioRangeLooperPlayerListener playerListener);

    void stop();

    /** Frees the player; it cannot be used afterwards. */
    void realease();
}

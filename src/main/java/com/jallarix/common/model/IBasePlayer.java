package com.jallarix.common.model;

import android.net.Uri;

import java.util.Map;

/**
 * A media player as the subtitle player drives it (times in milliseconds). Declared in Java so that
 * Kotlin callers read the getters as properties (player.speed, player.mediaCurrentTime) while
 * implementations override the methods.
 */
public interface IBasePlayer {

    void setMediaPath(String path);

    void setMediaUri(Uri uri);

    Uri getMediaUri();

    /** Headers sent with every request for the media; null for none. */
    void setMediaRequestHeaders(Map<String, String> headers);

    long getMediaCurrentTime();

    long getMediaDuration();

    float getSpeed();

    /** Returns false when the player cannot play at this speed. */
    boolean setSpeed(float speed);

    boolean isPlaying();

    /** True once playback was started and not stopped by the user. */
    boolean isStarted();

    boolean isSeekable();

    boolean isSeeking();

    void seekTo(long timeMs);

    void startPlay();

    void stopPlay();

    /** Mutes the player (shadowing mode) without touching the device volume. */
    void disableVolume();

    void enableVolume();

    /** Loudness factor applied to the audio track, 1 for none. */
    void setVolumeAmplificationFactor(float factor);

    void addPlayerStatusListener(IPlayerStatusListener listener);

    void removePlayerStatusListener(IPlayerStatusListener listener);

    void onLifecycleStart();

    void onLifecycleResume();

    void onLifecyclePause();

    void onLifecycleStop();

    void onLifecycleDestroy();
}

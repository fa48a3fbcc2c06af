/*
 * Player control contract: start, pause, stop, reset, seeking to a position, and reading the
 * current position and total duration.
 */
package app.ui;

/**
 * 媒体播放器控制接口
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    void stop();

    void reset();

    void seekTo(int i);

    int getCurrentPosition();

    int getDuration();
}

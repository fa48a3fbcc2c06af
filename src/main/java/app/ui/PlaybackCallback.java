/*
 * Receives playback events, one method per event: prepare, start, pause, stop, complete, progress,
 * buffering, episode selection, title change, fullscreen entry and exit, seek, retry and reload.
 * The title passed to onTitleChanged may be null.
 */
package app.ui;

import com.jallarix.kankan.model.MediaEpisode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 视频播放回调接口
 */
public interface PlaybackCallback {
    void onPrepared();

    void onStart();

    void onEpisodeSelected(@NotNull MediaEpisode episode, int position);

    void onPause();

    void onStop();

    void onProgress(int progress);

    void onComplete();

    void onBuffering();

    void onTitleChanged(@Nullable String title);

    void onFullscreenEnter();

    void onFullscreenExit();

    void onSeek();

    void onRetry();

    void onReload();
}

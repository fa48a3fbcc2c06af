// Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served): the player interface as the code
// uses it, a surface to draw on and the completion callback. Nothing here decodes video.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

public interface IMediaPlayer {

    void setDisplay(SurfaceHolder holder);

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}

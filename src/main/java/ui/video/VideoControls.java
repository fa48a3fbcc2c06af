/*
 * Declares the controls a video view drives: attach an anchor and a player, then show, hide or set
 * a timeout.
 */
package ui.video;

import android.view.View;
import android.widget.MediaController;

public interface VideoControls {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayerControl);

    void setTimeout(int timeout);

    void show();
}

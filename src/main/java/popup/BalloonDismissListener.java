/*
 * Adapts a Balloon and its OnBalloonDismissListener into a PopupWindow.OnDismissListener; when the
 * popup closes, onDismiss passes both stored objects to Balloon.OooO0oO, with no view involved.
 */
package popup;

import android.widget.PopupWindow;

import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.OnBalloonDismissListener;

public final class BalloonDismissListener implements PopupWindow.OnDismissListener {
    public final Balloon balloon;
    public final OnBalloonDismissListener dismissListener;

    public BalloonDismissListener(Balloon balloon, OnBalloonDismissListener dismissListener) {
        this.balloon = balloon;
        this.dismissListener = dismissListener;
    }

    @Override
    public final void onDismiss() {
        Balloon.OooO0oO(
                this.balloon, this.dismissListener);
    }
}

/*
 * Wraps a Balloon and an OnBalloonOverlayClickListener as a View.OnClickListener; each click hands
 * the listener, the balloon and the clicked view to Balloon.OooO0O0, mirroring the plain balloon
 * click adapter.
 */
package popup;

import android.view.View;

import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.OnBalloonOverlayClickListener;

public final class BalloonSecondaryClickListener implements View.OnClickListener {
    public final Balloon balloon;
    private final OnBalloonOverlayClickListener clickListener;

    public BalloonSecondaryClickListener(OnBalloonOverlayClickListener clickListener, Balloon balloon) {
        this.clickListener = clickListener;
        this.balloon = balloon;
    }

    @Override
    public final void onClick(View view) {
        Balloon.OooO0O0(
                this.clickListener, this.balloon, view);
    }
}

/*
 * Adapts a Balloon and its OnBalloonClickListener into a View.OnClickListener, so each view click
 * hands both stored objects and the clicked view to Balloon.OooO00o.
 */
package popup;

import android.view.View;

import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.OnBalloonClickListener;

public final class BalloonClickListener implements View.OnClickListener {

    public final Balloon balloon;

    private final OnBalloonClickListener clickListener;

    public BalloonClickListener(OnBalloonClickListener clickListener, Balloon balloon) {
        this.clickListener = clickListener;
        this.balloon = balloon;
    }

    @Override
    public final void onClick(View view) {
        Balloon.OooO00o(
                this.clickListener, this.balloon, view);
    }
}

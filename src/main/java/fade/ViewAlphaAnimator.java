/*
 * Fades a view's opacity over 500 ms toward a target. It starts the view fully transparent and
 * keeps at most one running animator, which it replaces on each new target.
 */
package fade;

import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAlphaAnimator {

    public final View view;

    /**
     * Holds the last requested target, not the live alpha during an animation.
     */
    public float alpha = 0f;

    private ObjectAnimator alphaAnimator;

    public ViewAlphaAnimator(View view) {
        this.view = view;
        view.setAlpha(0);
    }

    /**
     * 动画方式设置view的透明度
     */
    public void animateAlpha(float targetAlpha) {
        if (targetAlpha == alpha) {
            return;
        }
        if (alphaAnimator != null) {
            // Cancelling first lets the new animation start from the view's current alpha, even
            // partway through a fade.
            alphaAnimator.cancel();
        }
        alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), targetAlpha);
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
        this.alpha = targetAlpha;
    }
}

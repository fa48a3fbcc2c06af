/*
 * Tracks whether an animation has started and whether it was cancelled, and hands its end to the
 * onFinished hook. Subclasses that override start or cancel must call super so the flags stay
 * right.
 */
package app.toast.anim;

import android.animation.Animator;

import androidx.annotation.CallSuper;

public abstract class ToastAnimationListener implements Animator.AnimatorListener {
	public boolean started = false;
	public boolean cancelled = false;

	@CallSuper
	@Override
	public void onAnimationCancel(Animator animation) { cancelled = true; }

	@CallSuper
	@Override
	public void onAnimationStart(Animator animation) {
		// Reset so a restarted animation is not still seen as cancelled.
		this.cancelled = false;
		this.started = true;
	}

	public abstract void onFinished(Animator animation);

	@Override
	public final void onAnimationEnd(Animator animation) {
		// Runs before started is cleared, so onFinished can read cancelled to tell a normal end
		// from a cancelled one.
		onFinished(animation);
		started = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {}

	public boolean isRunning() { return started && !cancelled; }
}

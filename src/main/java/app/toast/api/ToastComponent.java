/*
 * A toast part: an ordered list of elements plus enter and exit transitions.
 */
package app.toast.api;

import java.util.List;

import app.toast.transition.Transition;

public interface ToastComponent {
	List<ToastElement> getElements();

	Transition getInAnimation();

	Transition getOutAnimation();
}

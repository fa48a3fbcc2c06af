/*
 * Gives ToastComponent a mutable base: a list of elements and settable enter and exit transitions.
 * Its text form joins each element's own text, one element per line.
 */
package app.toast.base;

import app.util2.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import app.toast.api.ToastComponent;
import app.toast.api.ToastElement;

import app.toast.transition.Transition;

public abstract class BaseToastComponent implements ToastComponent {
	/**
	 * Nothing in this class reads or sets this flag.
	 */
	public boolean showing = false;

	public Transition inAnimation;
	public Transition outAnimation;
	public List<ToastElement> elements = new ArrayList<>();

	/**
	 * Returns the live list, so changes by callers alter this component.
	 */
	@Override public List<ToastElement> getElements() { return elements; }

	@Override public Transition getInAnimation() { return inAnimation; }

	@Override public Transition getOutAnimation() { return outAnimation; }

	/**
	 * Keeps insertion order and allows duplicates.
	 */
	public void addElement(ToastElement element) { elements.add(element); }

	public void setInAnimation(Transition animation) {
		this.inAnimation = animation;
	}

	public void setOutAnimation(Transition animation) {this.outAnimation = animation;}

	public void setTag(String tag) {
	}

	@Override public String toString() { return describeElements(); }

	public String describeElements() {
		int length = elements.size();
		String[] parts = new String[length];
		// A null element would throw here.
		for (int i = 0; i < parts.length; i++) { parts[i] = elements.get(i).toString(); }
		// Each element's toString becomes one line.
		return StringUtils2.joinElements("\n", parts);
	}
}

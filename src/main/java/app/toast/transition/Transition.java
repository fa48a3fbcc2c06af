package app.toast.transition;

/**
 * How a toast component enters or leaves the screen (its in- and out-animation). Components only
 * hold and hand out their transitions; nothing in the app plays one yet.
 */
public interface Transition {
}

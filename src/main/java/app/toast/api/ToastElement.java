/*
 * Empty marker type for the items a ToastComponent lists.
 */
package app.toast.api;

public interface ToastElement {
}

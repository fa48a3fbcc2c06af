/*
 * Redeclares toString; Object already supplies it, so nothing extra is enforced.
 */
package app.toast.api;

public interface Describable {
	@Override String toString();
}

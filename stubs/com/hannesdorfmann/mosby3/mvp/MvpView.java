// Stand-in for mosby3 MVP (com.hannesdorfmann.mosby3:mvp, not served in an AndroidX build): the view marker interface.
package com.hannesdorfmann.mosby3.mvp;

/**
 * Marks a view (activity, fragment) that a presenter talks to.
 */
public interface MvpView {
}

// Stand-in for mosby3 MVP (com.hannesdorfmann.mosby3:mvp, not served in an AndroidX build): a presenter
// that holds its view weakly.
package com.hannesdorfmann.mosby3.mvp;

import java.lang.ref.WeakReference;

/**
 * Keeps the attached view in a WeakReference, so a presenter that outlives its view does not leak it.
 */
public class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * The attached view, or null when none is attached (or it has been collected).
     */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    /**
     * Runs the action with the view if one is attached; otherwise does nothing.
     */
    public final void ifViewAttached(ViewAction<V> action) {
        V view = getView();
        if (view != null) {
            action.run(view);
        }
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void destroy() {
    }

    public interface ViewAction<V> {
        void run(V view);
    }
}

// Stand-in for mosby3 MVP (com.hannesdorfmann.mosby3:mvp, not served in an AndroidX build): the presenter contract.
package com.hannesdorfmann.mosby3.mvp;

/**
 * A presenter bound to one view at a time.
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    void detachView();

    /**
     * Called once when the view that owns the presenter is gone for good.
     */
    void destroy();
}

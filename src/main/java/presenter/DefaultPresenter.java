package presenter;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * A presenter that talks to its view through callbacks, which only run while a view is attached.
 */
public class DefaultPresenter<V extends MvpView> extends MvpBasePresenter<V> {

    /**
     * Runs the callback with the attached view; with no view attached (or after it is gone) the
     * callback is dropped.
     */
    protected final void sendToView(ViewCallback<V> callback) {
        ifViewAttached(callback::run);
    }

    public interface ViewCallback<V> {
        void run(V view);
    }
}

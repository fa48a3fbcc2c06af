package mvp;

import androidx.annotation.NonNull;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * Gives a delegate access to the presenter and the MVP view.
 */
public interface PresenterOwner<V extends MvpView, P extends MvpPresenter<V>> {

    /**
     * Must never return null; the annotation makes this part of the contract.
     */
    @NonNull
    P createPresenter();

    P getPresenter();

    void setPresenter(P presenter);

    V getMvpView();

}

package mvp;

import android.os.Bundle;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * Lifecycle calls of an activity, forwarded to its MVP delegate.
 *
 * @see com.hannesdorfmann.mosby3.mvp.MvpPresenter
 * @see com.hannesdorfmann.mosby3.mvp.MvpView
 */
public interface ActivityLifecycleDelegate<V extends MvpView, P extends MvpPresenter<V>> {

    /**
     * The bundle is null on a fresh start and holds saved state after recreation.
     */
    void onCreate(Bundle savedInstanceState);

    void onRestart();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    /**
     * Android calls this after onStart and onRestoreInstanceState have run.
     */
    void onPostCreate(Bundle savedInstanceState);

    void onContentChanged();

}

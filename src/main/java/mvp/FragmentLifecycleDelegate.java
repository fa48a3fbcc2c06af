/*
 * Declares the fragment lifecycle hooks that an MVP delegate implements, generic over a view type
 * V and a presenter P bound to that view, so one delegate contract serves any view and presenter
 * pair.
 */
package mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * Lifecycle calls of a fragment, forwarded to its MVP delegate.
 */
public interface FragmentLifecycleDelegate<V extends MvpView, P extends MvpPresenter<V>> {

    /**
     * Overload taking the host activity, marked deprecated; the Context overload below covers the
     * same attach step.
     */
    @Deprecated
    void onAttach(Activity activity);

    void onAttach(Context context);

    /**
     * savedInstanceState is null when there is no saved state to restore.
     */
    void onViewCreated(View view, @Nullable Bundle savedInstanceState);

    void onActivityCreated(Bundle savedInstanceState);

    void onCreate(Bundle savedInstanceState);

    void onDestroyView();

    void onDestroy();

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStop();

    void onStart();

    void onDetach();

}

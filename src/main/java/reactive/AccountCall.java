package reactive;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * A pending cloud call (sign-in, account fetch): subscribing starts it and the observer receives
 * the result.
 */
public final class AccountCall<T> implements ObservableSource<T> {
    private final Observable<? extends T> source;

    public AccountCall(Observable<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribe(Observer<? super T> observer) {
        source.subscribe(observer);
    }
}

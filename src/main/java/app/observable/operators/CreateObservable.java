/*
 * Adapts an AccountCall into an Observable: each subscription passes the observer unchanged to the
 * AccountCall's subscribe, which alone decides what the observer receives.
 */
package app.observable.operators;

import io.reactivex.Observable;
import io.reactivex.Observer;
import reactive.AccountCall;

/**
 * Observable created from an {@link AccountCall}.
 */
public final class CreateObservable<T> extends Observable<T> {

    private final AccountCall<T> creator;

    public CreateObservable(AccountCall<T> creator) {
        super();
        this.creator = creator;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        creator.subscribe(observer);
    }

}

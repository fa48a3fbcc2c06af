package app.observable.operators;

import io.reactivex.Observable;
import reactive.AccountCall;

/**
 * Observable created from an {@link AccountCall}.
 */
public final class CreateObservable<T> extends Observable<T> {

    /**
     * Extends Observable directly, so the SourceOperator null check does not apply here.
     */
    public CreateObservable(AccountCall<T> creator) {
        super();
    }

}

package app.observable.operators;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Operator over a source with the same element type.
 *
 * @param <T> the source and output element type
 */
public final class DelegatingObservable<T> extends SourceOperator<T, T> {

    /** Creates a DelegatingObservable. */
    public DelegatingObservable(Observable<T> source) {
        // A null source fails here through the SourceOperator check.
        super(source);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

}

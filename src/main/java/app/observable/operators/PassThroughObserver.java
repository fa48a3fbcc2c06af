package app.observable.operators;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.functions.Consumer;

/**
 * Operator over a source that is also a {@link Consumer} whose
 * {@link #accept(Object)} does nothing.
 *
 * @param <T> the value and upstream type
 */
public final class PassThroughObserver<T> extends SourceOperator<T, T> implements Consumer<T> {

    /** Creates a PassThroughObserver. */
    public PassThroughObserver(Observable<T> source) {
        super(source);
    }

    /**
     * Values handed to this sink are discarded; accept has no side effects and never throws.
     */
    @Override
    public void accept(T t) {

    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

}

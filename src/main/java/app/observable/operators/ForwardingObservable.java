package app.observable.operators;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Operator over a source with the same element type.
 *
 * @param <T>
 *          the value type of the sequence
 */
public final class ForwardingObservable<T> extends SourceOperator<T, T> {

    /** Creates a ForwardingObservable. */
    public ForwardingObservable(Observable<T> source) {
        // Passing the source up applies the SourceOperator null check to it.
        super(source);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

}

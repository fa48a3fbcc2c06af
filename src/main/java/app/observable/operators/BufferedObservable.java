package app.observable.operators;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.functions.Action;

/**
 * Operator over a source that takes buffer settings and an {@link Action} to run on overflow.
 *
 * @param <T> the source and output element type
 */
public final class BufferedObservable<T> extends SourceOperator<T, T> {

    /** Creates a buffered Observable. */
    public BufferedObservable(Observable<T> sink, int kind, boolean delayError, boolean fifo, Action strategy) {
        // The sink argument is passed up as the source, so a null sink is rejected here.
        super(sink);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

}

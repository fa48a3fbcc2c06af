package app.observable.operators;

import app.functions.Checks;

import io.reactivex.Observable;

/**
 * Base for operators that take an upstream {@link Observable} of type T
 * and are themselves an Observable of type R.
 *
 * @param <T> the input value type
 * @param <R> the output value type
 */
public abstract class SourceOperator<T, R> extends Observable<R> {

    /** The upstream Observable. */
    protected final Observable<T> source;

    /** Creates the operator, rejecting a null source. */
    public SourceOperator(Observable<T> source) {
        // A null source is rejected at construction, so every subclass gets this check through
        // super().
        this.source = Checks.requireNonNull(source, "source is null");
    }

}

/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox.query;

/** A condition on one object; conditions combine with and/or. */
public interface QueryCondition<T> {
    boolean test(T object);

    default QueryCondition<T> and(QueryCondition<T> other) {
        return o -> test(o) && other.test(o);
    }

    default QueryCondition<T> or(QueryCondition<T> other) {
        return o -> test(o) || other.test(o);
    }
}

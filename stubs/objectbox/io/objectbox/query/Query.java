/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.exception.NonUniqueResultException;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Runs its conditions over the box's current objects each time it is asked. */
public class Query<T> implements Closeable {
    private final Box<T> box;
    private final List<QueryCondition<T>> conditions;
    private final Comparator<T> order;

    Query(Box<T> box, List<QueryCondition<T>> conditions, Comparator<T> order) {
        this.box = box;
        this.conditions = conditions;
        this.order = order;
    }

    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (T object : box.getAll()) {
            boolean all = true;
            for (QueryCondition<T> condition : conditions) all &= condition.test(object);
            if (all) found.add(object);
        }
        if (order != null) found.sort(order);
        return found;
    }

    public List<T> find(long offset, long limit) {
        List<T> all = find();
        int from = (int) Math.min(offset, all.size());
        int to = limit == 0 ? all.size() : (int) Math.min(from + limit, all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    public T findFirst() {
        List<T> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public T findUnique() {
        List<T> found = find();
        if (found.size() > 1) throw new NonUniqueResultException("Query has " + found.size() + " results");
        return found.isEmpty() ? null : found.get(0);
    }

    public PropertyQuery<T> property(io.objectbox.Property<T> property) {
        return new PropertyQuery<>(this, property);
    }

    public long count() {
        return find().size();
    }

    public long remove() {
        List<T> found = find();
        box.remove(found);
        return found.size();
    }

    @Override
    public void close() {
    }
}

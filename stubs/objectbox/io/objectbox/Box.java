/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox;

import io.objectbox.exception.UniqueViolationException;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryCondition;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

/** The objects of one entity class. Puts and reads copy the persisted properties, as a database does. */
public class Box<T> {
    private static final AtomicLong HANDLES = new AtomicLong();

    private final BoxStore store;
    private final EntityInfo<T> info;
    private final BoxStore.Table table;
    private final Cursor<T> cursor;

    Box(BoxStore store, EntityInfo<T> info, BoxStore.Table table) {
        this.store = store;
        this.info = info;
        this.table = table;
        long handle = HANDLES.incrementAndGet();
        Cursor.OWNERS.put(handle, this);
        cursor = info.getCursorFactory().createCursor(new Transaction(store), handle, store);
    }

    long assignKey(long key) {
        if (key == 0) return ++table.lastId;
        table.lastId = Math.max(table.lastId, key);
        return key;
    }

    public BoxStore getStore() {
        return store;
    }

    public long put(T entity) {
        synchronized (table) {
            long id = info.getIdGetter().getId(entity);
            for (Property<T> property : info.getAllProperties()) {
                Object value = property.valueOf(entity);
                if (value == null || !store.isUnique(info, property.name)) continue;
                for (Object row : table.rows.values()) {
                    if (Objects.equals(property.valueOf(cast(row)), value) && info.getIdGetter().getId(cast(row)) != id) {
                        throw new UniqueViolationException("Unique constraint for " + info.getEntityName() + "." + property.name + " would be violated");
                    }
                }
            }
            id = cursor.put(entity);
            table.rows.put(id, copy(entity));
            return id;
        }
    }

    public void put(Collection<T> entities) {
        // Each entity is put on its own, so a unique violation partway leaves the earlier ones
        // stored, while ObjectBox puts a collection in one transaction that keeps none of it on
        // failure.
        for (T entity : entities) put(entity);
    }

    @SafeVarargs
    public final void put(T... entities) {
        for (T entity : entities) put(entity);
    }

    public T get(long id) {
        synchronized (table) {
            Object row = table.rows.get(id);
            return row == null ? null : copy(cast(row));
        }
    }

    public List<T> getAll() {
        List<T> all = new ArrayList<>();
        synchronized (table) {
            for (Object row : table.rows.values()) all.add(copy(cast(row)));
        }
        return all;
    }

    public long count() {
        synchronized (table) {
            return table.rows.size();
        }
    }

    public boolean isEmpty() {
        return count() == 0;
    }

    public boolean remove(long id) {
        synchronized (table) {
            return table.rows.remove(id) != null;
        }
    }

    public boolean remove(T entity) {
        return remove(info.getIdGetter().getId(entity));
    }

    public void remove(Collection<T> entities) {
        for (T entity : entities) remove(entity);
    }

    public void removeAll() {
        synchronized (table) {
            table.rows.clear();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    public QueryBuilder<T> query(QueryCondition<T> condition) {
        return query().apply(condition);
    }

    @SuppressWarnings("unchecked")
    private T cast(Object row) {
        return (T) row;
    }

    /** A new object of the entity class with the persisted properties of source. */
    private T copy(T source) {
        try {
            Constructor<T> constructor = info.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T copy = constructor.newInstance();
            for (Property<T> property : info.getAllProperties()) {
                Field field = property.field();
                Object value = field.get(source);
                if (value instanceof byte[]) value = ((byte[]) value).clone();
                if (value instanceof java.util.Map) value = new java.util.LinkedHashMap<>((java.util.Map<?, ?>) value);
                field.set(copy, value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + info.getEntityName(), e);
        }
    }
}

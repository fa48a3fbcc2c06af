/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the generated XCursor classes. Their put() hands the values to collectNNN and sets the
 * returned key on the object; here collect only answers the key (the Box keeps the object itself).
 */
public abstract class Cursor<T> {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 1 << 1;

    static final Map<Long, Box<?>> OWNERS = new ConcurrentHashMap<>();

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    /** The object's key: its own if it has one, else a new one once the last call (COMPLETE) comes. */
    private static long key(long cursor, long keyIfComplete, int flags) {
        if ((flags & PUT_FLAG_COMPLETE) == 0) return keyIfComplete;
        return OWNERS.get(cursor).assignKey(keyIfComplete);
    }

    protected static long collect313311(long cursor, long keyIfComplete, int flags, Object... values) {
        return key(cursor, keyIfComplete, flags);
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags, Object... values) {
        return key(cursor, keyIfComplete, flags);
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags, Object... values) {
        return key(cursor, keyIfComplete, flags);
    }
}

/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox;

import java.io.Closeable;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class BoxStore implements Closeable {
    /** The objects of each store folder, by entity name: what the store's files would hold. */
    private static final Map<String, Map<String, Table>> FOLDERS = new HashMap<>();

    private final Map<Class<?>, EntityInfo<?>> infos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final Map<String, Table> tables;
    private final BoxStoreBuilder builder;
    private final File directory;
    private volatile boolean closed;

    static final class Table {
        final TreeMap<Long, Object> rows = new TreeMap<>();
        long lastId;
    }

    BoxStore(BoxStoreBuilder builder, File directory) {
        this.builder = builder;
        this.directory = directory;
        synchronized (FOLDERS) {
            tables = FOLDERS.computeIfAbsent(directory.getAbsolutePath(), k -> new HashMap<>());
        }
        for (EntityInfo<?> info : builder.entities) infos.put(info.getEntityClass(), info);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) infos.get(entityClass);
            if (info == null) throw new IllegalArgumentException(entityClass + " is not an entity of this store");
            Table table;
            synchronized (tables) {
                table = tables.computeIfAbsent(info.getDbName(), k -> new Table());
            }
            box = new Box<>(this, info, table);
            boxes.put(entityClass, box);
        }
        return box;
    }

    boolean isUnique(EntityInfo<?> info, String property) {
        return builder.uniques.contains(info.getEntityName() + " " + property);
    }

    public void runInTx(Runnable runnable) {
        runnable.run();
    }

    public <R> R callInTx(Callable<R> callable) throws Exception {
        return callable.call();
    }

    public File getDirectory() {
        return directory;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}

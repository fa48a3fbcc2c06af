/*
 * Writes HistoryRecord objects into an ObjectBox store. The library gets this cursor through
 * Factory, which HistoryRecord_ registers, and passes it a native cursor handle opened inside a
 * transaction. put then turns one entity into property-id/value pairs for a single native collect
 * call and copies the resulting id back onto the entity.
 */
package com.jallarix.kankan.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class HistoryRecordCursor extends Cursor<HistoryRecord> {
    private final static HistoryRecord_.HistoryRecordIdGetter ID_GETTER = HistoryRecord_.__ID_GETTER;
    private final static int __ID_type = HistoryRecord_.type.id;
    private final static int __ID_data = HistoryRecord_.data.id;
    private final static int __ID_time = HistoryRecord_.time.id;

    @Internal
    public static final class Factory implements CursorFactory<HistoryRecord> {
        public Cursor<HistoryRecord> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new HistoryRecordCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    @Override
    public long getId(HistoryRecord entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(HistoryRecord entity) {
        String type = entity.getType();
        // A null string is paired with id 0 instead of its property id, so that slot is skipped
        // and nothing is written for it.
        int __id1 = type != null ? __ID_type : 0;
        String data = entity.getData();
        int __id2 = data != null ? __ID_data : 0;

        long id = collect313311(cursor, entity.getId(), 3, __id1, type, __id2, data, 0, null, 0, null, __ID_time, entity.getTime(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(id);
        return id;
    }

    public HistoryRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HistoryRecord_.__INSTANCE, boxStore);
    }
}

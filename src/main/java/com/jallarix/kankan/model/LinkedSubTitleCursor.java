/*
 * Writes LinkedSubTitle objects into an ObjectBox store. Factory creates the cursor for a native
 * handle inside a transaction. put packs the three string fields, each with its property id, into
 * one native collect call, then stores the returned id on the entity so that a later put writes to
 * the same record.
 */
package com.jallarix.kankan.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class LinkedSubTitleCursor extends Cursor<LinkedSubTitle> {
    private final static LinkedSubTitle_.LinkedSubTitleIdGetter ID_GETTER = LinkedSubTitle_.__ID_GETTER;
    private final static int __ID_videoUri = LinkedSubTitle_.videoUri.id;
    private final static int __ID_videoThirdId = LinkedSubTitle_.videoThirdId.id;
    private final static int __ID_subTitleUri = LinkedSubTitle_.subTitleUri.id;

    @Internal
    public static final class Factory implements CursorFactory<LinkedSubTitle> {
        @Override
        public Cursor<LinkedSubTitle> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new LinkedSubTitleCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    @Override
    public long getId(LinkedSubTitle entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(LinkedSubTitle entity) {
        String videoUri = entity.getVideoUri();
        int __id1 = videoUri != null ? __ID_videoUri : 0;
        String videoThirdId = entity.getVideoThirdId();
        // The locals are named after property ids, not field order: videoThirdId has id 4 and
        // subTitleUri has id 3. Each value travels with its own id, so the slot order follows the
        // fields and not the ids.
        int __id4 = videoThirdId != null ? __ID_videoThirdId : 0;
        String subTitleUri = entity.getSubTitleUri();
        int __id3 = subTitleUri != null ? __ID_subTitleUri : 0;

        long id = collect313311(cursor, entity.getId(), 3, __id1, videoUri, __id4, videoThirdId, __id3, subTitleUri, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(id);
        return id;
    }

    public LinkedSubTitleCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LinkedSubTitle_.__INSTANCE, boxStore);
    }
}

/*
 * Writes AbRepeatHistory entities to ObjectBox in a single native call. The entity's one string,
 * one byte array and two longs all fit the slots of collect313311. Property ids come from
 * AbRepeatHistory_, which hands the Factory to ObjectBox for building cursors.
 */
package com.jallarix.kankan.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class AbRepeatHistoryCursor extends Cursor<AbRepeatHistory> {
    private static final AbRepeatHistory_.AbRepeatHistoryIdGetter ID_GETTER = AbRepeatHistory_.__ID_GETTER;

    private final static int __ID_videoId = AbRepeatHistory_.videoId.id;
    private final static int __ID_videoThumb = AbRepeatHistory_.videoThumb.id;
    private final static int __ID_startTime = AbRepeatHistory_.startTime.id;
    private final static int __ID_endTime = AbRepeatHistory_.endTime.id;

    @Override
    public long getId(AbRepeatHistory entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(AbRepeatHistory entity) {
        String videoId = entity.getVideoId();
        int __id1 = videoId != null ? __ID_videoId : 0;
        byte[] videoThumb = entity.getVideoThumb();
        // A null thumbnail gets property id 0, so no byte array is written.
        int __id2 = videoThumb != null ? __ID_videoThumb : 0;
        // Both flags are set because this one call starts and completes the put. The 0/null pairs
        // fill the two unused string slots, and the trailing zeros fill numeric slots that have no
        // property.
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, videoId, 0, null, 0, null,
                __id2, videoThumb, __ID_startTime, entity.getStartTime(), __ID_endTime, entity.getEndTime(),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Copying back the store's id lets a new entity (id 0) be updated, not inserted again, on
        // its next put.
        entity.setId(id);
        return id;
    }

    public AbRepeatHistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AbRepeatHistory_.__INSTANCE, boxStore);
    }

    @Internal
    public static final class Factory implements CursorFactory<AbRepeatHistory> {
        @Override
        public Cursor<AbRepeatHistory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AbRepeatHistoryCursor(tx, cursor, boxStore);
        }
    }
}

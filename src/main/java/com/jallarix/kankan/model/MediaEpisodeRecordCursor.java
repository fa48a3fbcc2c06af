/*
 * Writes MediaEpisodeRecord objects into an ObjectBox store. Factory builds the cursor for a
 * native handle within a transaction. put sends the mediaId string and episodePosition in one
 * native collect call, then copies the returned id onto the entity.
 */
package com.jallarix.kankan.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class MediaEpisodeRecordCursor extends Cursor<MediaEpisodeRecord> {
    private final static MediaEpisodeRecord_.MediaEpisodeRecordIdGetter ID_GETTER = MediaEpisodeRecord_.__ID_GETTER;
    private final static int __ID_mediaId = MediaEpisodeRecord_.mediaId.id;
    private final static int __ID_episodePosition = MediaEpisodeRecord_.episodePosition.id;

    @Internal
    public static final class Factory implements CursorFactory<MediaEpisodeRecord> {
        public Cursor<MediaEpisodeRecord> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MediaEpisodeRecordCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    @Override
    public long getId(MediaEpisodeRecord entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(MediaEpisodeRecord entity) {
        String mediaId = entity.getMediaId();
        int __id1 = mediaId != null ? __ID_mediaId : 0;

        // episodePosition is an int but goes in the first long value pair, widened by Java. A null
        // mediaId is paired with id 0, so its slot is skipped and nothing is written for it.
        long id = collect313311(cursor, entity.getId(), 3, __id1, mediaId, 0, null, 0, null, 0, null, __ID_episodePosition, entity.getEpisodePosition(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(id);
        return id;
    }

    public MediaEpisodeRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MediaEpisodeRecord_.__INSTANCE, boxStore);
    }
}

/*
 * Writes RecentlyWatchRecord objects into an ObjectBox store through a native cursor handle.
 * Property ids are read once from RecentlyWatchRecord_ into static fields. put then splits one
 * object across two collect calls: the four strings are staged first, and a second call with the
 * id, three long values and two int values finishes the write and yields the stored id. The nested
 * Factory is what RecentlyWatchRecord_ hands to ObjectBox so it can build this cursor for a
 * transaction.
 */
package com.jallarix.kankan.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for RecentlyWatchRecord.
 */
public final class RecentlyWatchRecordCursor extends Cursor<RecentlyWatchRecord> {
    
    /**
     * Same getter instance that RecentlyWatchRecord_ exposes, so getId here and the entity info
     * read ids the same way.
     */
    private final static RecentlyWatchRecord_.RecentlyWatchRecordIdGetter ID_GETTER = RecentlyWatchRecord_.__ID_GETTER;
    
    /**
     * Each constant is the property's model id (the third Property argument), not its position in
     * __ALL_PROPERTIES; for example, mediaId resolves to 2 and videoDuration to 10.
     */
    private final static int __ID_mediaId = RecentlyWatchRecord_.mediaId.id;
    private final static int __ID_mediaTitle = RecentlyWatchRecord_.mediaTitle.id;
    private final static int __ID_videoCover = RecentlyWatchRecord_.videoCover.id;
    private final static int __ID_type = RecentlyWatchRecord_.type.id;
    private final static int __ID_typeInfo = RecentlyWatchRecord_.typeInfo.id;
    private final static int __ID_episodePosition = RecentlyWatchRecord_.episodePosition.id;
    private final static int __ID_watchTime = RecentlyWatchRecord_.watchTime.id;
    private final static int __ID_videoPlayTime = RecentlyWatchRecord_.videoPlayTime.id;
    private final static int __ID_videoDuration = RecentlyWatchRecord_.videoDuration.id;
    
    
    @Override
    public final long getId(RecentlyWatchRecord entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(RecentlyWatchRecord entity) {
        String mediaId = entity.getMediaId();
        // A null string gets slot id 0 instead of its property id, so the collect call leaves that
        // property out rather than passing a null value.
        int __id1 = mediaId != null ? __ID_mediaId : 0;
        String mediaTitle = entity.getMediaTitle();
        int __id2 = mediaTitle != null ? __ID_mediaTitle : 0;
        String videoCover = entity.getVideoCover();
        int __id3 = videoCover != null ? __ID_videoCover : 0;
        String typeInfo = entity.getTypeInfo();
        int __id4 = typeInfo != null ? __ID_typeInfo : 0;

        // 收集字符串属性
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, mediaId, __id2, mediaTitle,
                __id3, videoCover, __id4, typeInfo);

        // 收集整数属性
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
        0, null, 0, null, 0, null, 0, null,
            __ID_watchTime, entity.getWatchTime(),
            __ID_videoPlayTime, entity.getVideoPlayTime(),
            __ID_videoDuration, entity.getVideoDuration(),
            __ID_type, entity.getType(),
            __ID_episodePosition, entity.getEpisodePosition(), 
            0, 0, 0, 0.0F, 0, 0.0);
            
        // The first call has key 0 and PUT_FLAG_FIRST and only stages strings. The second passes
        // the entity's own id with PUT_FLAG_COMPLETE, so it must come last. The id the store used
        // comes back from that call and is copied into the object here.
        entity.setId(id);
        return id;
    }

    /**
     * Binds the native cursor handle to this entity's info, so the base Cursor knows which type it
     * reads and writes.
     */
    public RecentlyWatchRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecentlyWatchRecord_.__INSTANCE, boxStore);
    }

    @Internal
    public static final class Factory implements CursorFactory<RecentlyWatchRecord> {
        @Override
        public Cursor<RecentlyWatchRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RecentlyWatchRecordCursor(tx, cursor, boxStore);
        }
    }
}

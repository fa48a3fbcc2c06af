/*
 * Writes VideoPlayRecord objects into an ObjectBox store. Property ids are cached from
 * VideoPlayRecord_, and put sends both strings, three long-slot values and one int-slot value plus
 * the entity id in a single collect313311 call flagged first and complete. The returned id is
 * copied back into the object. Factory lets VideoPlayRecord_ create this cursor for a transaction.
 */
package com.jallarix.kankan.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for VideoPlayRecord.
 */
public final class VideoPlayRecordCursor extends Cursor<VideoPlayRecord> {
    
    private final static VideoPlayRecord_.VideoPlayRecordIdGetter ID_GETTER = VideoPlayRecord_.__ID_GETTER;
    
    private final static int __ID_videoUrl = VideoPlayRecord_.videoUrl.id;
    private final static int __ID_currentTime = VideoPlayRecord_.currentTime.id;
    /**
     * Resolves to model id 7, not the ordinal 3 this property has in VideoPlayRecord_, because
     * only .id is read.
     */
    private final static int __ID_videoAutoSegmentInfoJson = VideoPlayRecord_.videoAutoSegmentInfoJson.id;
    private final static int __ID_duration = VideoPlayRecord_.duration.id;
    /**
     * videoWidth is an int property but put passes it in the third long slot; Java widens the int
     * value to long there.
     */
    private final static int __ID_videoWidth = VideoPlayRecord_.videoWidth.id;
    /**
     * videoHeight is the only value passed through an int slot; the other two int slot pairs are
     * sent as 0.
     */
    private final static int __ID_videoHeight = VideoPlayRecord_.videoHeight.id;
    
    
    @Override
    public final long getId(VideoPlayRecord entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(VideoPlayRecord entity) {
        String videoUrl = entity.getVideoUrl();
        // A null string gets slot id 0 so the collect call leaves that property out.
        int __id1 = videoUrl != null ? __ID_videoUrl : 0;
        String videoAutoSegmentInfoJson = entity.getVideoAutoSegmentInfoJson();
        int __id2 = videoAutoSegmentInfoJson != null ? __ID_videoAutoSegmentInfoJson : 0;
    
        // 使用 collect313311 收集所有属性
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
            // String 属性 (2个)
            __id1, videoUrl, __id2, videoAutoSegmentInfoJson, 
            0, null, 0, null,
            
            // Long 槽位 (3个)
            __ID_currentTime, entity.getCurrentTime(), 
            __ID_duration, entity.getDuration(),
            __ID_videoWidth, entity.getVideoWidth(), 
            
            // Int 槽位 (1个)
            __ID_videoHeight, entity.getVideoHeight(),
            0, 0,
            0, 0,
            
            // Float 属性 (0个)
            0, 0.0F,
            
            // Double 属性 (0个)
            0, 0.0);

        // All properties fit one call, so PUT_FLAG_FIRST and PUT_FLAG_COMPLETE go together. The
        // store's returned id is written back into the object.
        entity.setId(id);

        return id;
    }

    /**
     * Ties the native cursor handle to VideoPlayRecord_'s entity info.
     */
    public VideoPlayRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VideoPlayRecord_.__INSTANCE, boxStore);
    }

    @Internal
    public static final class Factory implements CursorFactory<VideoPlayRecord> {
        @Override
        public Cursor<VideoPlayRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VideoPlayRecordCursor(tx, cursor, boxStore);
        }
    }
}

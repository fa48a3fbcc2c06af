/*
 * Writes SpeechScore objects into an ObjectBox store. Property ids from SpeechScore_ are cached in
 * static fields. In put, every property and the entity id go in one collect313311 call flagged
 * both first and complete, and the returned id is copied back into the object. Factory lets
 * SpeechScore_ build this cursor for a transaction.
 */
package com.jallarix.kankan.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for SpeechScore.
 */
public final class SpeechScoreCursor extends Cursor<SpeechScore> {
    
    private final static SpeechScore_.SpeechScoreIdGetter ID_GETTER = SpeechScore_.__ID_GETTER;
    
    private final static int __ID_videoUniqueIdentifier = SpeechScore_.videoUniqueIdentifier.id;
    /**
     * put passes getTime() through the first long slot with this id, although SpeechScore_
     * declares time as int.class.
     */
    private final static int __ID_time = SpeechScore_.time.id;
    private final static int __ID_srcText = SpeechScore_.srcText.id;
    private final static int __ID_audioFilePath = SpeechScore_.audioFilePath.id;
    /**
     * score is the only property written through the single float slot of put.
     */
    private final static int __ID_score = SpeechScore_.score.id;
    
    
    /**
     * Delegates to the shared getter from SpeechScore_, so both classes agree on where the id
     * lives.
     */
    @Override
    public final long getId(SpeechScore entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(SpeechScore entity) {
        String videoUniqueIdentifier = entity.getVideoUniqueIdentifier();
        // Slot id 0 for a null string tells the collect call to skip that property instead of
        // storing null.
        int __id1 = videoUniqueIdentifier != null ? __ID_videoUniqueIdentifier : 0;
        String srcText = entity.getSrcText();
        int __id2 = srcText != null ? __ID_srcText : 0;
        String audioFilePath = entity.getAudioFilePath();
        int __id3 = audioFilePath != null ? __ID_audioFilePath : 0;
        // score is a boxed Float and may be null, so its slot id falls to 0 in that case, and put
        // only calls floatValue() when __id6 is non-zero, which keeps a null score from being
        // unboxed.
        Float score = entity.getScore();
        int __id6 = score != null ? __ID_score : 0;
    
        // 使用 collect313311 收集所有属性
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
            // String 属性 (3个)
            __id1, videoUniqueIdentifier, __id2, srcText, 
            __id3, audioFilePath, 0, null,
            
            // Long 槽位 (time)
            __ID_time, entity.getTime(), 
            0, 0L,
            0, 0L,
            
            // Int 属性 (0个)
            0, 0,
            0, 0,
            0, 0,
            
            // Float 属性 (1个)
            __id6, __id6 != 0 ? score.floatValue() : 0.0F, 
            
            // Double 属性 (0个)
            0, 0.0);

        // Both flags sit on the single call because every property fits its slots, so no staging
        // call is needed first. The id returned by the store is written back into the object.
        entity.setId(id);

        return id;
    }

    /**
     * Binds the native cursor handle to SpeechScore_'s entity info.
     */
    public SpeechScoreCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SpeechScore_.__INSTANCE, boxStore);
    }

    @Internal
    public static final class Factory implements CursorFactory<SpeechScore> {
        @Override
        public Cursor<SpeechScore> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SpeechScoreCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Writes AIGenerateSubtitleRecord entities into ObjectBox by passing each property's id and value
 * to the native cursor in typed batches. Property ids come from AIGenerateSubtitleRecord_, whose
 * Factory-backed cursor factory lets ObjectBox open this cursor inside a transaction. A put is
 * split into two calls. The first carries four strings, and the second carries the last string
 * plus the two longs and completes the write. The id the store returns is then copied back onto
 * the entity.
 */
package com.jallarix.kankan.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class AIGenerateSubtitleRecordCursor extends Cursor<AIGenerateSubtitleRecord> {
    private static final AIGenerateSubtitleRecord_.AIGenerateSubtitleRecordIdGetter ID_GETTER = AIGenerateSubtitleRecord_.__ID_GETTER;

    private final static int __ID_taskName = AIGenerateSubtitleRecord_.taskName.id;
    private final static int __ID_videoUniqueIdentifier = AIGenerateSubtitleRecord_.videoUniqueIdentifier.id;
    private final static int __ID_accountId = AIGenerateSubtitleRecord_.accountId.id;
    private final static int __ID_audioFileUrl = AIGenerateSubtitleRecord_.audioFileUrl.id;
    private final static int __ID_videoFilePath = AIGenerateSubtitleRecord_.videoFilePath.id;
    private final static int __ID_audioFileId = AIGenerateSubtitleRecord_.audioFileId.id;
    private final static int __ID_taskId = AIGenerateSubtitleRecord_.taskId.id;

    @Override
    public long getId(AIGenerateSubtitleRecord entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(AIGenerateSubtitleRecord entity) {
        String taskName = entity.getTaskName();
        // A property id of 0 marks the slot as unused, so a null string is left out of the write
        // instead of being stored.
        int __id1 = taskName != null ? __ID_taskName : 0;
        String videoUniqueIdentifier = entity.getVideoUniqueIdentifier();
        int __id2 = videoUniqueIdentifier != null ? __ID_videoUniqueIdentifier : 0;
        String accountId = entity.getAccountId();
        int __id3 = accountId != null ? __ID_accountId : 0;
        String audioFileUrl = entity.getAudioFileUrl();
        int __id4 = audioFileUrl != null ? __ID_audioFileUrl : 0;

        // PUT_FLAG_FIRST opens the put. The key is 0 because the entity id is passed only on the
        // completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, taskName, __id2, videoUniqueIdentifier, __id3, accountId, __id4, audioFileUrl);

        String videoFilePath = entity.getVideoFilePath();
        int __id5 = videoFilePath != null ? __ID_videoFilePath : 0;

        // PUT_FLAG_COMPLETE closes the put using the entity's id. The 0/null pairs fill the two
        // unused string slots and the byte-array slot, and the trailing zeros fill the numeric
        // slots that have no property.
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id5, videoFilePath, 0, null, 0, null, 0, null,
                __ID_audioFileId, entity.getAudioFileId(),
                __ID_taskId, entity.getTaskId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Copying back the assigned id means a new entity (id 0) is updated, not inserted again,
        // on its next put.
        entity.setId(id);
        return id;
    }

    public AIGenerateSubtitleRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AIGenerateSubtitleRecord_.__INSTANCE, boxStore);
    }

    @Internal
    public static final class Factory implements CursorFactory<AIGenerateSubtitleRecord> {
        @Override
        public Cursor<AIGenerateSubtitleRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AIGenerateSubtitleRecordCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Describes the AIGenerateSubtitleRecord entity to ObjectBox: its names, entity id 9, its Java
 * class, one Property per field, the id property, and the id getter and cursor factory used to
 * read ids and open cursors. Each Property is built on the shared __INSTANCE with an ordinal
 * position and a separate model property id, and AIGenerateSubtitleRecordCursor writes under those
 * property ids. The getter methods return the same values as the matching static constants, so
 * each pair must stay in step.
 */
package com.jallarix.kankan.model;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AIGenerateSubtitleRecord_ implements EntityInfo<AIGenerateSubtitleRecord> {

    public static final String __DB_NAME = "AIGenerateSubtitleRecord";

    public static final int __ENTITY_ID = 9;

    public static final String __ENTITY_NAME = "AIGenerateSubtitleRecord";

    public static final Class<AIGenerateSubtitleRecord> __ENTITY_CLASS = AIGenerateSubtitleRecord.class;

    /**
     * This must be declared before the Property fields, because each Property constructor receives
     * it during static initialization.
     */
    public static final AIGenerateSubtitleRecord_ __INSTANCE = new AIGenerateSubtitleRecord_();
    /**
     * The arguments are the owning entity info, ordinal 0, property id 1, the type and the name.
     * The trailing true and "id" mark this as the primary key, with database name id.
     */
    public static final io.objectbox.Property<AIGenerateSubtitleRecord> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<AIGenerateSubtitleRecord> taskName = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "taskName");

    public static final io.objectbox.Property<AIGenerateSubtitleRecord> videoUniqueIdentifier = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "videoUniqueIdentifier");

    /**
     * Ordinal and property id differ here: accountId sits at position 3 but has id 7, and the
     * cursor writes the value under id 7.
     */
    public static final io.objectbox.Property<AIGenerateSubtitleRecord> accountId = new io.objectbox.Property<>(__INSTANCE, 3, 7, String.class, "accountId");

    public static final io.objectbox.Property<AIGenerateSubtitleRecord> audioFileId = new io.objectbox.Property<>(__INSTANCE, 4, 4, long.class, "audioFileId");

    public static final io.objectbox.Property<AIGenerateSubtitleRecord> audioFileUrl = new io.objectbox.Property<>(__INSTANCE, 5, 5, String.class, "audioFileUrl");

    public static final io.objectbox.Property<AIGenerateSubtitleRecord> videoFilePath = new io.objectbox.Property<>(__INSTANCE, 6, 8, String.class, "videoFilePath");

    public static final io.objectbox.Property<AIGenerateSubtitleRecord> taskId = new io.objectbox.Property<>(__INSTANCE, 7, 6, long.class, "taskId");

    /**
     * The properties are listed in ordinal order, 0 through 7, so each one's array position equals
     * its ordinal.
     */
    public static final io.objectbox.Property<AIGenerateSubtitleRecord>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            taskName,
            videoUniqueIdentifier,
            accountId,
            audioFileId,
            audioFileUrl,
            videoFilePath,
            taskId
    };

    public static final io.objectbox.Property<AIGenerateSubtitleRecord> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return "AIGenerateSubtitleRecord";
    }

    @Override
    public int getEntityId() {
        return 9;
    }

    @Override
    public Class<AIGenerateSubtitleRecord> getEntityClass() {
        return AIGenerateSubtitleRecord.class;
    }

    @Override
    public String getDbName() {
        return "AIGenerateSubtitleRecord";
    }

    @Override
    public io.objectbox.Property<AIGenerateSubtitleRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<AIGenerateSubtitleRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AIGenerateSubtitleRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AIGenerateSubtitleRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * The cursor's getId delegates here, which reads the id straight from the entity.
     */
    @Internal
    public static final class AIGenerateSubtitleRecordIdGetter implements IdGetter<AIGenerateSubtitleRecord> {
        @Override
        public long getId(AIGenerateSubtitleRecord object) {
            return object.getId();
        }
    }

    /**
     * It is package-private so that AIGenerateSubtitleRecordCursor, in the same package, can share
     * this single instance.
     */
    @Internal
    static final AIGenerateSubtitleRecordIdGetter __ID_GETTER = new AIGenerateSubtitleRecordIdGetter();

    /**
     * ObjectBox uses this factory to create an AIGenerateSubtitleRecordCursor when a transaction
     * needs a cursor for this entity.
     */
    public static final CursorFactory<AIGenerateSubtitleRecord> __CURSOR_FACTORY = new AIGenerateSubtitleRecordCursor.Factory();
}

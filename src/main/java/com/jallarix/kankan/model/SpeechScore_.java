/*
 * Describes the SpeechScore entity to ObjectBox: database and entity names, entity id 6, one
 * Property per field, the id property and getter, and the factory for SpeechScoreCursor. All
 * fields are static and built when the class loads, and the EntityInfo methods return them
 * unchanged. SpeechScoreCursor takes its slot ids from the id of each Property here, so the two
 * classes change together.
 */
package com.jallarix.kankan.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity SpeechScore. Can be used for QueryBuilder and for referencing DB names.
 */
public final class SpeechScore_ implements EntityInfo<SpeechScore> {

    public final static String __DB_NAME = "SpeechScore";

    /**
     * Entity model id; it differs from the 4 and 5 used by the other two entity infos.
     */
    public final static int __ENTITY_ID = 6;

    public final static String __ENTITY_NAME = "SpeechScore";

    public final static Class<SpeechScore> __ENTITY_CLASS = SpeechScore.class;

    /**
     * Returned by getCursorFactory; ObjectBox uses it to create a SpeechScoreCursor inside a
     * transaction.
     */
    public final static CursorFactory<SpeechScore> __CURSOR_FACTORY = new SpeechScoreCursor.Factory();
    /**
     * Package-private; SpeechScoreCursor copies it into its own ID_GETTER.
     */
    @Internal
    final static SpeechScoreIdGetter __ID_GETTER = new SpeechScoreIdGetter();

    /**
     * Created before the Property fields because each one names it as owner; static fields
     * initialise top to bottom.
     */
    public final static SpeechScore_ __INSTANCE = new SpeechScore_();

    /**
     * Owner, ordinal 0, model id 1, type long, name, true for the id flag, and database name.
     */
    public final static Property<SpeechScore> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,
            "id");

    public final static Property<SpeechScore> videoUniqueIdentifier = new Property<>(__INSTANCE, 1, 2, String.class, "videoUniqueIdentifier");

    /**
     * Declared int here; SpeechScoreCursor.put feeds getTime() through a long slot with this
     * property's id.
     */
    public final static Property<SpeechScore> time = new Property<>(__INSTANCE, 2, 3, int.class, "time");

    public final static Property<SpeechScore> srcText = new Property<>(__INSTANCE, 3, 4, String.class, "srcText");

    public final static Property<SpeechScore> audioFilePath = new Property<>(__INSTANCE, 4, 5, String.class, "audioFilePath");

    /**
     * Boxed Float, so the stored value may be absent; SpeechScoreCursor.put skips it when
     * getScore() is null.
     */
    public final static Property<SpeechScore> score = new Property<>(__INSTANCE, 5, 6, Float.class, "score");

    /**
     * Ordinal order 0 to 5, matching each Property's second argument.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SpeechScore>[] __ALL_PROPERTIES = new Property[]{
            id,
            videoUniqueIdentifier,
            time,
            srcText,
            audioFilePath,
            score
    };

    public final static Property<SpeechScore> __ID_PROPERTY = id;

    @Override
    public Property<SpeechScore>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SpeechScore> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SpeechScore> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SpeechScore> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<SpeechScore> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returns the entity's own id; the cursor reaches it through ID_GETTER.
     */
    @Internal
    public static final class SpeechScoreIdGetter implements IdGetter<SpeechScore> {
        @Override
        public long getId(SpeechScore object) {
            return object.getId();
        }
    }
}

/*
 * Stores translations in ObjectBox and looks them up by key together with the source and target
 * language.
 */
package app.dict.offline;

import util.StringUtils;
import app.util2.AppLogger;

import com.jallarix.common.model.Translation;
import com.jallarix.common.model.Translation_;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TranslationDao {
    @NotNull
    public static final TranslationDao INSTANCE = new TranslationDao();

    @NotNull
    public static final Box<Translation> box = AppDatabase.INSTANCE.getTranslationBox();

    /**
     * 单词是唯一的，因此如果存在，直接返回0
     */
    public long insert(@Nullable Translation translation) {
        if (translation == null) {
            return 0;
        }
        try {
            // Any exception from put is logged as a duplicate and mapped to 0, the same value
            // returned for a null argument.
            return box.put(translation);
        } catch (Exception e) {
            AppLogger.INSTANCE.error("Translation " + translation + " 已经存在了");
            return 0;
        }
    }

    @Nullable
    public Translation find(@Nullable String key, @NotNull String from, @NotNull String to) {
        // A null key, or one that StringUtils.isBlank accepts, returns null before any query runs.
        if (key == null || StringUtils.isBlank(key)) {
            return null;
        }
        QueryBuilder<Translation> builder = box.query();
        builder.equal(Translation_.key, key, QueryBuilder.StringOrder.CASE_SENSITIVE);
        builder.equal(Translation_.fromLanguage, from, QueryBuilder.StringOrder.CASE_SENSITIVE);
        // All three fields must match exactly, including case. findFirst returns one match, or
        // null when there is none.
        builder.equal(Translation_.toLanguage, to, QueryBuilder.StringOrder.CASE_SENSITIVE);
        Query<Translation> query = builder.build();
        return query.findFirst();
    }
}

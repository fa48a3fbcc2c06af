/*
 * Upserts episode records keyed by mediaId. save looks up an existing row with the same mediaId,
 * matched case-sensitively, and reuses its id so that put overwrites that row rather than adding a
 * duplicate.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

import com.jallarix.kankan.model.MediaEpisodeRecord;
import com.jallarix.kankan.model.MediaEpisodeRecord_;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaEpisodeRecordDao {

    public static final MediaEpisodeRecordDao INSTANCE = new MediaEpisodeRecordDao();

    public static final Box<MediaEpisodeRecord> box = ObjectBoxManager.INSTANCE.getMediaEpisodeRecordBox();

    public final boolean save(@NotNull MediaEpisodeRecord record) {
        Intrinsics.checkNotNullParameter(record, "record");
        MediaEpisodeRecord oldRecord = findByMediaId(record.getMediaId());
        if (oldRecord != null) {
            // Example: a stored row with id 7 for mediaId "m1" makes the new record take id 7, so
            // put replaces row 7 with every field of the argument.
            record.setId(oldRecord.getId());
        }
        long id = box.put(record);
        return id > 0;
    }

    @Nullable
    public final MediaEpisodeRecord findByMediaId(@NotNull String mediaId) {
        Intrinsics.checkNotNullParameter(mediaId, "mediaId");
        QueryBuilder<MediaEpisodeRecord> builder = box.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.equal(MediaEpisodeRecord_.mediaId, mediaId, QueryBuilder.StringOrder.CASE_SENSITIVE);
        Query<MediaEpisodeRecord> build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "builder.build()");
        // Returns null when no record has this mediaId.
        return build.findFirst();
    }
}

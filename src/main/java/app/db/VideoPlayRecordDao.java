/*
 * Upserts playback records keyed by exact, case-sensitive videoUrl, so each URL keeps one row.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

import com.jallarix.kankan.model.VideoPlayRecord;
import com.jallarix.kankan.model.VideoPlayRecord_;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoPlayRecordDao {

    public static final VideoPlayRecordDao INSTANCE = new VideoPlayRecordDao();

    public static final Box<VideoPlayRecord> box = ObjectBoxManager.INSTANCE.getVideoPlayRecordBox();

    public final boolean save(@NotNull VideoPlayRecord record) {
        Intrinsics.checkNotNullParameter(record, "record");
        VideoPlayRecord oldRecord = findByVideoUrl(record.getVideoUrl());
        if (oldRecord != null) {
            // Reusing the stored id makes put overwrite that row with every field of the argument.
            // Without a match, the record is inserted under whatever id it carries, with 0 meaning
            // a new id.
            record.setId(oldRecord.getId());
        }
        long id = box.put(record);
        return id > 0;
    }

    @Nullable
    public final VideoPlayRecord findByVideoUrl(@NotNull String videoUrl) {
        Intrinsics.checkNotNullParameter(videoUrl, "videoUrl");
        QueryBuilder<VideoPlayRecord> builder = box.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.equal(VideoPlayRecord_.videoUrl, videoUrl, QueryBuilder.StringOrder.CASE_SENSITIVE);
        Query<VideoPlayRecord> build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "builder.build()");
        // Returns null when no record has this URL; if several match, only the first found is
        // returned.
        return build.findFirst();
    }
}

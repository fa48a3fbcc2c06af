/*
 * Keeps one recently-watched record per mediaId and lists records by watch time, newest first.
 * saveProgress either refreshes the stored record or inserts the given one. Changes made through
 * update and removals made through deleteById post EventBus events, while a first insert posts
 * none. getRecent$default supplies the Kotlin default limit of 64 when callers omit it.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import app.util2.EventBus;

import com.jallarix.kankan.model.EventRecentlyWatchRecordDeleted;
import com.jallarix.kankan.model.EventRecentlyWatchRecordUpdated;
import com.jallarix.kankan.model.RecentlyWatchRecord;
import com.jallarix.kankan.model.RecentlyWatchRecord_;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecentlyWatchRecordDao {

    public static final RecentlyWatchRecordDao INSTANCE = new RecentlyWatchRecordDao();

    public static final Box<RecentlyWatchRecord> box = ObjectBoxManager.INSTANCE.getRecentlyWatchRecordBox();

    public static List getRecent$default(RecentlyWatchRecordDao recentlyWatchRecordDao, long j, int i, Object obj) {
        // Bit 0 of the mask means the limit argument was omitted, so the default 64 replaces
        // whatever j held.
        if ((i & 1) != 0) {
            j = 64;
        }
        return recentlyWatchRecordDao.getRecent(j);
    }

    @Nullable
    public final RecentlyWatchRecord saveProgress(@NotNull RecentlyWatchRecord record, long videoPlayTime, long videoDuration, int episodePosition) {
        Intrinsics.checkNotNullParameter(record, "record");
        // The argument is stamped first so it is ready to insert when no stored record exists.
        record.setWatchTime(System.currentTimeMillis());
        record.setVideoPlayTime(videoPlayTime);
        record.setVideoDuration(videoDuration);
        record.setEpisodePosition(episodePosition);

        RecentlyWatchRecord oldRecord = findByMediaId(record.getMediaId());
        if (oldRecord != null) {
            // Only these fields are copied onto the stored record; anything else it holds is kept.
            // The stored object, not the argument, is the one returned.
            oldRecord.setMediaTitle(record.getMediaTitle());
            oldRecord.setTypeInfo(record.getTypeInfo());
            oldRecord.setWatchTime(System.currentTimeMillis());
            oldRecord.setVideoPlayTime(videoPlayTime);
            oldRecord.setVideoDuration(videoDuration);
            oldRecord.setEpisodePosition(episodePosition);
            if (update(oldRecord)) {
                return oldRecord;
            } else {
                return null;
            }
        } else {
            // This is the first record for this mediaId, so it is inserted directly with no event.
            // Its new id is written back, and null is returned if put gave no positive id.
            long put = box.put(record);
            record.setId(put);
            if (put > 0) {
                return record;
            } else {
                return null;
            }
        }
    }

    public final boolean deleteById(long recordId) {
        boolean isSuccess = box.remove((long)recordId);
        if (isSuccess) {
            EventBus.INSTANCE.post(new EventRecentlyWatchRecordDeleted(recordId));
        }
        return isSuccess;
    }

    public final List<RecentlyWatchRecord> getRecent(long limit) {
        // Sorted by watchTime descending and cut to at most limit rows from offset 0; for example,
        // limit 64 with 100 stored records returns the 64 most recently watched.
        List<RecentlyWatchRecord> find = box.query().orderDesc(RecentlyWatchRecord_.watchTime).build().find(0, limit);
        Intrinsics.checkNotNullExpressionValue(find, "box.query().orderDesc(Re\u2026e).build().find(0, limit)");
        return find;
    }

    public final boolean update(@NotNull RecentlyWatchRecord info) {
        Intrinsics.checkNotNullParameter(info, "info");
        long id = box.put(info);
        if (id > 0) {
            EventBus.INSTANCE.post(new EventRecentlyWatchRecordUpdated(info));
        }
        return id > 0;
    }

    @Nullable
    public final RecentlyWatchRecord findByMediaId(@NotNull String mediaId) {
        Intrinsics.checkNotNullParameter(mediaId, "videoUrl");
        QueryBuilder<RecentlyWatchRecord> builder = box.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.equal(RecentlyWatchRecord_.mediaId, mediaId, QueryBuilder.StringOrder.CASE_SENSITIVE);
        Query<RecentlyWatchRecord> build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "builder.build()");
        return build.findFirst();
    }
}

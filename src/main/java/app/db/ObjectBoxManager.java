/*
 * Owns the single ObjectBox BoxStore and hands out typed boxes for the app's entities. init must
 * run first. Every getter goes through getBoxStore, which throws a NullPointerException while the
 * store is still null. The DAO classes fetch their boxes in static fields as soon as they load.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import app.util2.ContextHolder;

import com.jallarix.kankan.model.DownloadInfo;
import com.jallarix.kankan.model.LinkedSubTitle;
import com.jallarix.kankan.model.MediaEpisodeRecord;
import com.jallarix.kankan.model.MyObjectBox;
import com.jallarix.kankan.model.RecentlyWatchRecord;
import com.jallarix.kankan.model.VideoPlayRecord;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ObjectBoxManager {

    public static final ObjectBoxManager INSTANCE = new ObjectBoxManager();


    @Nullable
    public static BoxStore boxStore;

    @NotNull
    public final Box<DownloadInfo> getDownloadInfoBox() {
        // boxFor is called again on every call; the DAOs keep the result in their static box
        // fields.
        Box<DownloadInfo> boxFor = getBoxStore().boxFor(DownloadInfo.class);
        Intrinsics.checkNotNullExpressionValue(boxFor, "getBoxStore().boxFor(DownloadInfo::class.java)");
        return boxFor;
    }

    @NotNull
    public final Box<LinkedSubTitle> getLinkedSubTitleBox() {
        Box<LinkedSubTitle> boxFor = getBoxStore().boxFor(LinkedSubTitle.class);
        Intrinsics.checkNotNullExpressionValue(boxFor, "getBoxStore().boxFor(LinkedSubTitle::class.java)");
        return boxFor;
    }

    @NotNull
    public final Box<MediaEpisodeRecord> getMediaEpisodeRecordBox() {
        Box<MediaEpisodeRecord> boxFor = getBoxStore().boxFor(MediaEpisodeRecord.class);
        Intrinsics.checkNotNullExpressionValue(boxFor, "getBoxStore().boxFor(Med\u2026pisodeRecord::class.java)");
        return boxFor;
    }

    @NotNull
    public final Box<RecentlyWatchRecord> getRecentlyWatchRecordBox() {
        Box<RecentlyWatchRecord> boxFor = getBoxStore().boxFor(RecentlyWatchRecord.class);
        Intrinsics.checkNotNullExpressionValue(boxFor, "getBoxStore().boxFor(Rec\u2026yWatchRecord::class.java)");
        return boxFor;
    }

    public final BoxStore getBoxStore() {
        BoxStore boxStore2 = boxStore;
        // Fails fast with a NullPointerException if init has not been called, rather than handing
        // null to the @NotNull box getters.
        Intrinsics.checkNotNull(boxStore2);
        return boxStore2;
    }

    public final void init(@NotNull String dbPath, @NotNull String dbName) {
        Intrinsics.checkNotNullParameter(dbPath, "dbPath");
        Intrinsics.checkNotNullParameter(dbName, "dbName");

        // The database is placed under the dbPath directory with the name dbName, and the Android
        // context comes from ContextHolder. Each call builds a new store and replaces the stored
        // reference.
        boxStore = MyObjectBox.builder()
                .androidContext(ContextHolder.INSTANCE.getContext())
                .baseDirectory(new File(dbPath))
                .name(dbName)
                .build();
    }

    @NotNull
    public final Box<VideoPlayRecord> getVideoPlayRecordBox() {
        Box<VideoPlayRecord> boxFor = getBoxStore().boxFor(VideoPlayRecord.class);
        Intrinsics.checkNotNullExpressionValue(boxFor, "getBoxStore().boxFor(VideoPlayRecord::class.java)");
        return boxFor;
    }

}

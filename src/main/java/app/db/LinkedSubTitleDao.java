/*
 * Keeps one subtitle link per video URI, found by exact, case-sensitive match. Relinking a video
 * reuses its existing row. The old subtitle file and its SubTitleFrameDao data are removed only
 * when that file lies under the app's subtitle directory, differs from the new URI and still
 * exists.
 */
package app.db;

import kotlin.text.StringsKt;
import com.jallarix.kankan.model.LinkedSubTitle;
import com.jallarix.kankan.model.LinkedSubTitle_;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.File;

import app.common.StoragePaths;

import app.dict.offline.SubTitleFrameDao;

import kotlin.jvm.internal.Intrinsics;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LinkedSubTitleDao {

    public static final LinkedSubTitleDao INSTANCE = new LinkedSubTitleDao();

    public static final Box<LinkedSubTitle> box = ObjectBoxManager.INSTANCE.getLinkedSubTitleBox();

    public final boolean saveSubTitle(@NotNull String videoUri, @NotNull String subTitleUri) {
        Intrinsics.checkNotNullParameter(videoUri, "videoUri");
        Intrinsics.checkNotNullParameter(subTitleUri, "subTitleUri");
        LinkedSubTitle oldSubTitle = findByVideoUri(videoUri);
        if (oldSubTitle != null) {
            // 旧字幕位于应用字幕目录且与新字幕不同时，删除旧文件及其相关数据
            if (StringsKt.startsWith(oldSubTitle.getSubTitleUri(), StoragePaths.Companion.getSubTitleDir(), false) && !Intrinsics.areEqual(oldSubTitle.getSubTitleUri(), subTitleUri) && new File(oldSubTitle.getSubTitleUri()).exists()) {
                // The prefix test is case-sensitive; a subtitle chosen from outside the app
                // directory is left on disk.
                new File(oldSubTitle.getSubTitleUri()).delete();
                SubTitleFrameDao.INSTANCE.deleteByUri(oldSubTitle.getSubTitleUri());
            }
            // The old row keeps its id, so save overwrites it instead of adding a second link for
            // the same video.
            oldSubTitle.setSubTitleUri(subTitleUri);
            return save(oldSubTitle) > 0;
        }
        // No link exists yet, so a new row is inserted; the result is true when put returned a
        // positive id.
        return box.put(new LinkedSubTitle(videoUri, subTitleUri)) > 0;
    }

    /**
     * Returns the id that put assigned or kept; callers treat a positive value as success.
     */
    public final long save(@NotNull LinkedSubTitle subTitle) {
        Intrinsics.checkNotNullParameter(subTitle, "subTitle");
        long id = box.put(subTitle);
        return id;
    }

    @Nullable
    public final LinkedSubTitle findByVideoUri(@NotNull String videoUri) {
        Intrinsics.checkNotNullParameter(videoUri, "videoUri");
        QueryBuilder<LinkedSubTitle> builder = box.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.equal(LinkedSubTitle_.videoUri, videoUri, QueryBuilder.StringOrder.CASE_SENSITIVE);
        Query<LinkedSubTitle> build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "builder.build()");
        return build.findFirst();
    }
}

/*
 * Background body of a subtitle load. It fetches the frames for the given URI string, passing
 * through the reload flag, title, icon and cover along with the cache download directory. It then
 * reads the stored time offset for that URI and hands the frames to an ApplyLoadedFramesTask that
 * runs on the UI thread. The offset is written to the player from this background thread, before
 * the UI step runs.
 */
package subtitle;

import com.jallarix.common.model.FuncExtKt;
import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.model.SubTitleFrameIndex;

import java.util.List;

import app.common.StoragePaths;

import app.dict.offline.SubTitleFrameIndexDao;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import util.NumberUtils;

import org.jetbrains.annotations.NotNull;

public final class LoadSubtitleTask extends Lambda implements Function1 {
    public final String $subtitleUris;
    public final boolean $reload;
    public final String $title;
    public final String $subtitleIcon;
    public final String $cover;
    public final SubTitlePlayer this$0;

    public LoadSubtitleTask(String str, boolean z, String str2, String str3, String str4, SubTitlePlayer subTitlePlayer) {
        super(1);
        this.$subtitleUris = str;
        this.$reload = z;
        this.$title = str2;
        this.$subtitleIcon = str3;
        this.$cover = str4;
        this.this$0 = subTitlePlayer;
    }

    public final void invoke2(@NotNull AnkoAsyncContext<SubTitlePlayer> asyncContext) {
        List<SubTitleFrame> loadAndSaveFromUri = FuncExtKt.loadAndSaveFromUri(this.$subtitleUris, this.$reload, this.$title, this.$subtitleIcon,
                StoragePaths.Companion.getCacheDownloadDir(), this.$cover);
        SubTitlePlayer subTitlePlayer = this.this$0;
        SubTitleFrameIndex findByUri = SubTitleFrameIndexDao.INSTANCE.findByUri(this.$subtitleUris);
        // A URI with no stored index yields null here, which orZero turns into an offset of 0, so
        // a subtitle with no saved index starts with no time shift.
        SubTitlePlayer.access$setTimeOffset$p(subTitlePlayer, NumberUtils.orZero(findByUri != null ? Integer.valueOf(findByUri.getTimeOffsetMs()) : null).intValue());
        // The line lists themselves are replaced only inside the posted task, after the loading
        // work above has finished.
        AsyncKt.uiThread(asyncContext, new ApplyLoadedFramesTask(loadAndSaveFromUri, this.this$0));
    }

    @Override
    public Object invoke(Object o) {
        invoke2((AnkoAsyncContext<SubTitlePlayer>) o);
        return Unit.INSTANCE;
    }
}

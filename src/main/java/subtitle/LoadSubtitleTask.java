package subtitle;

import com.jallarix.common.model.FuncExtKt;
import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.model.SubTitleFrameIndex;

import java.util.List;

import app.common.StoragePaths;

import app.dict.offline.SubTitleFrameIndexDao;

import o000Oo.o0000;

import o000o0O.o000_2;

import o000o0O0.o0ooOOo_2;

import o00O00o0.OooO00o_2;
import o00O00o0.OooO0o_2;

import util.NumberUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Background part of loadSubtitle: loads the frames for the URI, then hands them to
 * ApplyLoadedFramesTask.
 */
public final class LoadSubtitleTask extends o000_2 implements o0ooOOo_2 {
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

    public final void invoke2(@NotNull OooO00o_2<SubTitlePlayer> asyncContext) {
        List<SubTitleFrame> loadAndSaveFromUri = FuncExtKt.loadAndSaveFromUri(this.$subtitleUris, this.$reload, this.$title, this.$subtitleIcon,
                StoragePaths.Companion.getCacheDownloadDir(), this.$cover);
        SubTitlePlayer subTitlePlayer = this.this$0;
        // The stored per-URI offset is set before the frames are handed over, so the first scans
        // already use it. A URI with no index record gets offset 0.
        SubTitleFrameIndex findByUri = SubTitleFrameIndexDao.INSTANCE.findByUri(this.$subtitleUris);
        SubTitlePlayer.access$setTimeOffset$p(subTitlePlayer, NumberUtils.orZero(findByUri != null ? Integer.valueOf(findByUri.getTimeOffsetMs()) : null).intValue());
        OooO0o_2.OooO0OO(asyncContext, new ApplyLoadedFramesTask(loadAndSaveFromUri, this.this$0));
    }

    @Override
    public Object invoke(Object o) {
        invoke2((OooO00o_2<SubTitlePlayer>) o);
        return o0000.OooO00o;
    }
}

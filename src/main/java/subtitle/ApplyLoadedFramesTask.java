/*
 * Runs on the UI thread once subtitle frames have been loaded in the background. It installs the
 * frames as the player's full line list, rebuilds the filtered play list from them, and then
 * passes the same frames to the view. The given list is reused as is when it is an ArrayList;
 * otherwise its elements are copied into a new ArrayList sized to fit, because the player's field
 * holds that type.
 */
package subtitle;

import com.jallarix.common.model.SubTitleFrame;

import java.util.ArrayList;
import java.util.List;

import app.subtitle2.SubtitleListener;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class ApplyLoadedFramesTask extends Lambda implements Function1 {
    public final List<SubTitleFrame> $fs;
    public final SubTitlePlayer this$0;

    public ApplyLoadedFramesTask(List<? extends SubTitleFrame> list, SubTitlePlayer subTitlePlayer) {
        super(1);
        this.$fs = (List<SubTitleFrame>) list;
        this.this$0 = subTitlePlayer;
    }

    public static final void lambda$invoke2$0(List<SubTitleFrame> fs, SubtitleListener subtitleListener) {
        subtitleListener.addSubtitles(fs);
    }

    public final void invoke2(@NotNull SubTitlePlayer subTitlePlayer) {
        List<SubTitleFrame> list = this.$fs;
        if (list instanceof ArrayList) {
            SubTitlePlayer.access$setAllLines$p(this.this$0, (ArrayList<SubTitleFrame>) list);
        } else {
            SubTitlePlayer.access$setAllLines$p(this.this$0, new ArrayList<>(this.$fs.size()));
            SubTitlePlayer.access$getAllLines$p(this.this$0).addAll(this.$fs);
        }
        // Has to follow the assignment above, so that the filtered list is rebuilt from the new
        // frames rather than the previous ones.
        this.this$0.refreshPlayLines();
        SubTitlePlayer.dispatchToView(this.this$0, view -> lambda$invoke2$0(this.$fs, view));
    }

    @Override
    public Object invoke(Object o) {
        invoke2((SubTitlePlayer) o);
        return Unit.INSTANCE;
    }
}

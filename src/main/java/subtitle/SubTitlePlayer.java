/*
 * Drives playback that is synchronised to subtitle lines. It holds the loaded lines (allLines) and
 * a filtered subset (playLines), tracks the current line, and steers an IVideoView and a
 * SubtitleListener view. loadSubtitle starts a background load whose UI step fills allLines and
 * calls refreshPlayLines. The player then reports time through onTimeChange, which skips
 * configured time ranges, highlights the line under the playhead and, depending on repeat mode,
 * the collected-only filter, skip-space and speed-loop, follows the video, replays the current
 * line, steps the loop speed or jumps to the next playable line. Several scans of playLines lock
 * on the list object, which is the same lock refreshPlayLines holds while it rebuilds the list in
 * place.
 */
package subtitle;

import presenter.DefaultPresenter;

import com.jallarix.common.model.LineVisible;
import com.jallarix.common.model.PlayRecycleMode;
import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.kankan.model.IVideoView;
import com.jallarix.kankan.model.LoopSpeed;
import com.jallarix.kankan.model.TimeRange;
import com.jallarix.kankan.model.TimeRanges;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.common.AppConstants;

import app.core.AppPrefs;

import app.subtitle2.SubtitleListener;

import org.jetbrains.anko.AsyncKt;

import util.NumberUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubTitlePlayer extends DefaultPresenter<SubtitleListener> {

    /**
     * Null until setVideoView is called. Every video call in this class checks for null first, and
     * positions and durations then read as 0 through orZero.
     */
    @Nullable
    public IVideoView videoView;

    /**
     * Set by loadSubtitle before the background load starts, so it reflects the requested URI even
     * while loading is still in progress.
     */
    @Nullable
    public String subtitleUris = null;
    /**
     * Fraction of the current line already played, as computed in updateFrameProgress. It is
     * capped at 1 and is sent again when setOnlyPlayCollected re-notifies the view.
     */
    public float frameProgress = 0.0f;

    /**
     * The line that playback is targeting or repeating; it is kept in step with playIndex, its
     * position in playLines.
     */
    @Nullable
    public SubTitleFrame currentFrame = null;
    /**
     * Passed together with onlyPlayCollected to isCanPlay whenever a line is tested for
     * playability.
     */
    public boolean skipSpace = false;

    /**
     * The value 1 is treated as repeat-current-line: onTimeChange seeks back to currentFrame and
     * updatePlayingFrame holds the highlight on it. Any other value disables repeating.
     */
    public int playRecycleMode = 0;
    public boolean onlyPlayCollected = false;
    public boolean speedLoop = false;
    /**
     * Index into the speed list from AppPrefs. It is reset to 0 whenever a different line becomes
     * current.
     */
    public int loopSpeedIndex = 0;
    /**
     * Position passed to the previous onTimeChange call, used to detect movement and whole-second
     * changes.
     */
    public long lastTimeMs;

    /**
     * The line under the playhead, taken from allLines regardless of filters, and used for the
     * view's selected-line highlight. It can differ from currentFrame.
     */
    @Nullable
    public SubTitleFrame playingFrame = null;
    /**
     * Sentinel for "no line", matching the initial value of playIndex.
     */
    public final int noIndex = -1;
    /**
     * Millisecond shift applied to every frame time through the offset-taking getStartTime,
     * getEndTime, isMatchTime and compareTime calls.
     */
    public int timeOffset = 0;

    /**
     * Lines from allLines that pass isCanAddToList. It is cleared and refilled rather than
     * replaced, so the same object can serve both as a lock and as the list handed to the view.
     */
    @NotNull
    public ArrayList<SubTitleFrame> playLines = new ArrayList<>(0);

    /**
     * Replaced as a whole when a load completes. It is the source for refreshPlayLines,
     * updatePlayingFrame and updateFrame.
     */
    @NotNull
    public ArrayList<SubTitleFrame> allLines = new ArrayList<>(0);
    /**
     * Index of currentFrame in playLines, or -1 when there is none. It can point past the end
     * after playLines shrinks, which is why readers check it against size.
     */
    public int playIndex = -1;

    /**
     * Time ranges to skip. onTimeChange jumps past any range that contains the current position.
     */
    @Nullable
    public TimeRanges timeRanges = null;

    /**
     * Starts at 3; cycleLineVisible moves it through 3, 1, 2, 0 and back to 3.
     */
    public int lineVisible = 3;

    /**
     * Maps 0 to 3, 1 to 2 and 2 to 0; any other value, including 3, goes to 1. setLineVisible only
     * notifies the view when the value actually changes.
     */
    public final void cycleLineVisible() {
        int i = this.lineVisible;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    setLineVisible(0);
                    return;
                } else {
                    setLineVisible(1);
                    return;
                }
            }
            setLineVisible(2);
            return;
        }
        setLineVisible(3);
    }

    // Lets the loading tasks post callbacks to the view.
    public static final void dispatchToView(SubTitlePlayer subTitlePlayer, DefaultPresenter.ViewCallback<SubtitleListener> callback) {
        subTitlePlayer.sendToView(callback);
    }

    public static final ArrayList<SubTitleFrame> access$getAllLines$p(SubTitlePlayer subTitlePlayer) {
        return subTitlePlayer.allLines;
    }

    public static final void access$setAllLines$p(SubTitlePlayer subTitlePlayer, ArrayList<SubTitleFrame> list) {
        subTitlePlayer.allLines = list;
    }

    public static final void access$setTimeOffset$p(SubTitlePlayer subTitlePlayer, int i) {
        subTitlePlayer.timeOffset = i;
    }

    /**
     * Scans forward from the slot after i, wrapping to 0 past the end, and returns the first index
     * whose line is playable under the collected-only and skip-space flags. If the scan comes back
     * round to i, it returns i. With 5 lines and i = 3 it checks 4, then 0, 1 and 2, and returns 3
     * if none of them can play. Passing -1 starts the scan at index 0.
     */
    public final int findNextPlayable(int i) {
        int i2 = i;
        while (true) {
            i2++;
            if (i2 == i) {
                break;
            }
            if (i2 < 0) {
                i2 = 0;
            }
            if (i2 >= this.playLines.size()) {
                i2 = 0;
            }
            SubTitleFrame subTitleFrame = this.playLines.get(i2);
            if (NumberUtils.isTrue(subTitleFrame == null ? null : Boolean.valueOf(subTitleFrame.isCanPlay(this.onlyPlayCollected, this.skipSpace)))) {
                break;
            }
        }
        return i2;
    }

    /**
     * Backward counterpart of findNextPlayable: it starts at i - 1 and wraps from below 0 to the
     * last index. With 5 lines and i = 1 it checks 0, 4, 3 and 2, then stops at 1.
     */
    public final int findPrevPlayable(int i) {
        int i2 = i;
        while (true) {
            i2--;
            if (i2 == i) {
                break;
            }
            if (i2 < 0 && !this.playLines.isEmpty()) {
                i2 = this.playLines.size() - 1;
            }
            SubTitleFrame subTitleFrame = this.playLines.get(i2);
            if (NumberUtils.isTrue(subTitleFrame == null ? null : Boolean.valueOf(subTitleFrame.isCanPlay(this.onlyPlayCollected, this.skipSpace)))) {
                break;
            }
        }
        return i2;
    }

    public final boolean hasSubLines() {
        return !this.allLines.isEmpty();
    }

    // No-op.
    public final void log(String str) {
    }

    /**
     * When bit 16 of i is set, the cover argument falls back to null; all other bits of i are
     * ignored.
     */
    public static void loadSubtitle$default(SubTitlePlayer subTitlePlayer, String str, boolean z, String str2, String str3, String str4, int i, Object obj) {
        if ((i & 16) != 0) {
            str4 = null;
        }
        subTitlePlayer.loadSubtitle(str, z, str2, str3, str4);
    }

    public final void logPlayStatus() {
        log("play status  isSkipSpace=" + this.skipSpace + "  mPlayRecycleMode=" + this.playRecycleMode + "   isOnlyPlayCollected=" + this.onlyPlayCollected + "    isSpeedLoopMode=" + this.speedLoop + "  loopSpeedIndex=" + this.loopSpeedIndex + "  mLineVisible=" + this.lineVisible);
    }

    /**
     * When bit 2 of i is set, the frame argument is replaced by currentFrame. If that is also
     * null, playAt falls back to the first play line.
     */
    public static void playAtDefault(SubTitlePlayer subTitlePlayer, LoopSpeed loopSpeed, SubTitleFrame subTitleFrame, int i, Object obj) {
        if ((i & 2) != 0) {
            subTitleFrame = subTitlePlayer.currentFrame;
        }
        subTitlePlayer.playAt(loopSpeed, subTitleFrame);
    }

    /**
     * Refills playLines from allLines, keeping each frame for which
     * isCanAddToList(onlyPlayCollected) holds, and preserves allLines order. It holds the list's
     * lock so that scans taking the same lock never see a half-filled list. Afterwards it sends
     * the list to the view.
     */
    public final void refreshPlayLines() {
        synchronized (this.playLines) {
            this.playLines.clear();
            for (SubTitleFrame subTitleFrame : this.allLines) {
                if (subTitleFrame.isCanAddToList(isOnlyPlayCollected())) {
                    this.playLines.add(subTitleFrame);
                }
            }
        }
        sendToView(view -> lambda$refreshPlayLines$0(this, view));
    }

    /**
     * Seeks the video to j whether or not a line matches. When a line covers j it becomes the
     * current line, and the view is then given the range from j to the duration. When no line
     * covers j, repeat mode 1 is switched off, since there is no line to repeat.
     */
    public final void seekTo(long j) {
        SubTitleFrame matchedFrame;
        int matchedIndex;
        synchronized (this.playLines) {
            Iterator<SubTitleFrame> it = this.playLines.iterator();
            matchedFrame = null;
            int i2 = 0;
            matchedIndex = 0;
            while (it.hasNext()) {
                SubTitleFrame subTitleFrame3 = it.next();
                // The scan stops at the first line that starts after j, so it relies on playLines
                // being in start-time order. Among the lines before that point, the last one
                // matching j wins.
                if (subTitleFrame3.getStartTime(this.timeOffset) > j) {
                    break;
                }
                if (subTitleFrame3.isMatchTime((int) j, this.timeOffset)) {
                    matchedIndex = i2;
                    matchedFrame = subTitleFrame3;
                }
                i2++;
            }
        }
        DefaultPresenter.ViewCallback<SubtitleListener> callback;
        if (matchedFrame != null) {
            log("seekTo  " + j + "    matched frame");
            // Only a change of line resets loopSpeedIndex, so seeking within the current line
            // keeps its loop speed.
            if (matchedIndex != this.playIndex) {
                this.currentFrame = matchedFrame;
                this.loopSpeedIndex = 0;
                this.playIndex = matchedIndex;
            }
            IVideoView iVideoView = this.videoView;
            if (iVideoView != null) {
                iVideoView.seekTo(j);
            }
            callback = view -> lambda$seekTo$9(this, j, view);
        } else {
            log("seekTo  " + j + "   not load subtitle");
            if (this.playRecycleMode == 1) {
                setPlayRecycleMode(0);
            }
            IVideoView iVideoView2 = this.videoView;
            if (iVideoView2 != null) {
                iVideoView2.seekTo(j);
            }
            callback = view -> lambda$seekTo$10(this, j, view);
        }
        sendToView(callback);
    }

    public static final void lambda$notifyFrameChanged$0(SubTitlePlayer subTitlePlayer, SubtitleListener subtitleListener) {
        int i = subTitlePlayer.playIndex;
        SubTitleFrame subTitleFrame = subTitlePlayer.currentFrame;
        subtitleListener.updateSubtitleAt(i, subTitleFrame, subTitlePlayer.frameProgress);
    }

    public static final void lambda$onTimeChange$2(long j, long j2, SubtitleListener subtitleListener) {
        subtitleListener.setTimeRange(j, j2);
    }

    public static final void lambda$refreshPlayLines$0(SubTitlePlayer subTitlePlayer, SubtitleListener subtitleListener) {
        subtitleListener.setSubtitles(subTitlePlayer.playLines);
    }

    /**
     * A duration of 0, or no video view at all, sends no range to the view.
     */
    public static final void lambda$seekTo$10(SubTitlePlayer subTitlePlayer, long j, SubtitleListener subtitleListener) {
        IVideoView iVideoView = subTitlePlayer.videoView;
        long orZero = NumberUtils.orZero(iVideoView != null ? Long.valueOf(iVideoView.getVideoDuration()) : null).longValue();
        if (orZero > 0) {
            subtitleListener.setTimeRange(j, orZero);
        }
    }

    public static final void lambda$seekTo$9(SubTitlePlayer subTitlePlayer, long j, SubtitleListener subtitleListener) {
        IVideoView iVideoView = subTitlePlayer.videoView;
        long orZero = NumberUtils.orZero(iVideoView != null ? Long.valueOf(iVideoView.getVideoDuration()) : null).longValue();
        if (orZero > 0) {
            subtitleListener.setTimeRange(j, orZero);
        }
    }

    public static final void lambda$setLineVisible$0(SubTitlePlayer subTitlePlayer, SubtitleListener subtitleListener) {
        subtitleListener.setLineVisible(subTitlePlayer.lineVisible);
    }

    public static final void lambda$setOnlyPlayCollected$0(SubtitleListener subtitleListener) {
        subtitleListener.refresh();
    }

    public static final void lambda$setOnlyPlayCollected$1(boolean z, SubtitleListener subtitleListener) {
        subtitleListener.setShowSubtitle(z);
    }

    public static final void lambda$setPlayRecycleMode$0(SubTitlePlayer subTitlePlayer, SubtitleListener subtitleListener) {
        subtitleListener.setRecycleMode(subTitlePlayer.playRecycleMode);
    }

    public static final void lambda$setSpeedLoop$2(boolean z, SubtitleListener subtitleListener) {
        subtitleListener.setAutoPlay(z);
    }

    public static final void lambda$updateFrameProgress$0(int i, SubTitleFrame subTitleFrame, float progress, SubtitleListener subtitleListener) {
        subtitleListener.updateSubtitleAt(i, subTitleFrame, progress);
    }

    public static final void lambda$updateFrame$0(SubTitlePlayer subTitlePlayer, SubtitleListener subtitleListener) {
        subtitleListener.setSelectedSubtitle(subTitlePlayer.playingFrame);
    }

    public static final void lambda$updatePlayingFrame$0(SubTitleFrame subTitleFrame, SubtitleListener subtitleListener) {
        subtitleListener.setSelectedSubtitle(subTitleFrame);
    }

    /**
     * Seeks to the given line, or to the first play line when the argument is null, then sets the
     * video speed. With no line available it returns before changing the speed. seekToFrame is
     * called with its index flag false, so callers set playIndex and currentFrame themselves.
     */
    public final void playAt(LoopSpeed loopSpeed, SubTitleFrame subTitleFrame) {
        if (subTitleFrame == null) {
            if (this.playLines.isEmpty()) {
                return;
            }
            subTitleFrame = this.playLines.get(0);
        }
        seekToFrameDefault(this, subTitleFrame, false, 2, null);
        IVideoView iVideoView = this.videoView;
        if (iVideoView != null) {
            iVideoView.setSpeed(loopSpeed.getSpeed());
        }
    }

    /**
     * When bit 2 of i is set, the flag falls back to false, which means seekToFrame does not
     * update playIndex or currentFrame.
     */
    public static void seekToFrameDefault(SubTitlePlayer subTitlePlayer, SubTitleFrame subTitleFrame, boolean z, int i, Object obj) {
        if ((i & 2) != 0) {
            z = false;
        }
        subTitlePlayer.seekToFrame(subTitleFrame, z);
    }

    public final void stopPlay() {
        IVideoView iVideoView = this.videoView;
        if (iVideoView != null) {
            iVideoView.stopPlay();
        }
    }

    /**
     * Sets playingFrame to the first line in allLines, not the filtered list, that matches time j,
     * and sends it to the view as the selection; the selection is null when no line matches. It
     * returns early while the current playingFrame still matches j. In repeat mode 1 it also
     * returns early while playingFrame has the same start as currentFrame, which keeps the
     * highlight on the repeated line.
     */
    public final void updatePlayingFrame(long j) {
        if (this.allLines.isEmpty()) {
            return;
        }
        SubTitleFrame subTitleFrame = this.playingFrame;
        if (NumberUtils.isTrue(subTitleFrame != null ? Boolean.valueOf(subTitleFrame.isMatchTime((int) j, this.timeOffset)) : null)) {
            return;
        }
        if (this.playingFrame != null && this.playRecycleMode == 1) {
            SubTitleFrame subTitleFrame2 = this.currentFrame;
            if (subTitleFrame2 != null) {
                int startTime = subTitleFrame2.getStartTime();
                SubTitleFrame subTitleFrame3 = this.playingFrame;
                if (startTime == subTitleFrame3.getStartTime()) {
                    return;
                }
            }
        }
        SubTitleFrame matched = null;
        for (SubTitleFrame subTitleFrame4 : this.allLines) {
            if (subTitleFrame4.isMatchTime((int) j, this.timeOffset)) {
                matched = subTitleFrame4;
                break;
            }
        }
        final SubTitleFrame selected = matched;
        sendToView(view -> lambda$updatePlayingFrame$0(selected, view));
        this.playingFrame = selected;
    }

    /**
     * Any mode other than 1 switches to 1, and mode 1 switches to 0.
     */
    public final void toggleRecycleMode() {
        if (this.playRecycleMode != 1) {
            setPlayRecycleMode(1);
        } else {
            setPlayRecycleMode(0);
        }
    }

    /**
     * Reads the speed list from AppPrefs on every call. An index past the end, for example 3 with
     * a 2-entry list, is reset to 0 before the LoopSpeed is built from the speed, the index and
     * the list size.
     */
    @NotNull
    public final LoopSpeed getCurrentLoopSpeed() {
        List<Float> loadSpeedUp = AppPrefs.INSTANCE.getLoadSpeedUp();
        if (this.loopSpeedIndex > loadSpeedUp.size() - 1) {
            this.loopSpeedIndex = 0;
        }
        int i = this.loopSpeedIndex;
        return new LoopSpeed(loadSpeedUp.get(i).floatValue(), i, loadSpeedUp.size());
    }

    @NotNull
    public final List<SubTitleFrame> getLines() {
        // Returns the live allLines reference, not the filtered playLines.
        return this.allLines;
    }

    public final int getPlayIndex() {
        return this.playIndex;
    }

    @Nullable
    public final String getSubtitleUris() {
        return this.subtitleUris;
    }

    public final boolean isOnlyPlayCollected() {
        return this.onlyPlayCollected;
    }

    public final boolean isSkipSpace() {
        return this.skipSpace;
    }

    public final boolean isSpeedLoop() {
        return this.speedLoop;
    }

    /**
     * With z true it restarts at index 0; otherwise it advances one step and wraps to 0 after the
     * last entry, so with 3 speeds index 2 becomes 0.
     */
    @NotNull
    public final LoopSpeed nextLoopSpeed(boolean z) {
        List<Float> loadSpeedUp = AppPrefs.INSTANCE.getLoadSpeedUp();
        if (z) {
            this.loopSpeedIndex = 0;
        } else {
            this.loopSpeedIndex++;
            if (this.loopSpeedIndex > loadSpeedUp.size() - 1) {
                this.loopSpeedIndex = 0;
            }
            logPlayStatus();
        }
        int i = this.loopSpeedIndex;
        return new LoopSpeed(loadSpeedUp.get(i).floatValue(), i, loadSpeedUp.size());
    }

    /**
     * Receives the current position j and the total j2 in milliseconds. In order, it: updates the
     * view's time range when the whole second changes; stops while the video is not seekable or is
     * seeking; jumps past a skip range; drops collected-only mode if nothing is left to play;
     * updates the highlight; and finally decides which line should be playing.
     */
    public final void onTimeChange(final long j, final long j2) {
        log("onTimeChange  " + j + " / " + j2);
        long lastTime = this.lastTimeMs;
        // True only when the position differs from the previous call, so repeated reports of the
        // same time never trigger seeks or line changes.
        boolean z2 = j != lastTime;
        // Integer division by 1000 limits view updates to whole-second changes: 1001 then 1999
        // sends nothing, while 1999 then 2000 sends.
        if (j / 1000 != lastTime / 1000) {
            sendToView(view -> lambda$onTimeChange$2(j, j2, view));
        }
        // Recorded before the seekability checks, so the next call compares against this time even
        // when this call returns early.
        this.lastTimeMs = j;
        IVideoView iVideoView = this.videoView;
        if (!NumberUtils.isTrue(iVideoView != null ? Boolean.valueOf(iVideoView.isSeekable()) : null)) {
            log("onTimeChange  musicPlayer.isSeekable = false");
            return;
        }
        IVideoView iVideoView2 = this.videoView;
        if (NumberUtils.isTrue(iVideoView2 != null ? Boolean.valueOf(iVideoView2.isSeeking()) : null)) {
            log("onTimeChange  musicPlayer.isSeeking = true");
            return;
        }
        TimeRanges timeRanges = this.timeRanges;
        // A position inside a skip range seeks to one millisecond past the range's end, and seekTo
        // handles line state and the view.
        TimeRange range = timeRanges != null ? timeRanges.getRange((int) j) : null;
        if (range != null) {
            seekTo(range.getEndTime() + 1);
            return;
        }
        // With nothing playable under the current filter, collected-only mode is switched off;
        // when the flag was on, setOnlyPlayCollected(false) rebuilds playLines from allLines.
        if (this.playLines.isEmpty()) {
            setOnlyPlayCollected(false);
            return;
        }
        updatePlayingFrame(j);
        // The line logic runs only while j is below j2 and has moved since the last call.
        if (j2 > j && z2) {
            // z records whether playLines must be searched; it is cleared only when currentFrame's
            // compareTime against j is 0.
            boolean z = true;
            int startIndex;
            // startIndex is where the fallback forward search begins. It is 0 without a valid
            // current line, playIndex + 1 when compareTime is positive or the current line is no
            // longer playable, and set as below when compareTime is negative. The size check
            // covers a playIndex left over from a longer list.
            if (this.playIndex != this.noIndex && this.currentFrame != null && this.playIndex < this.playLines.size()) {
                SubTitleFrame subTitleFrame = this.currentFrame;
                if (subTitleFrame.isCanPlay(this.onlyPlayCollected, this.skipSpace)) {
                    SubTitleFrame subTitleFrame2 = this.currentFrame;
                    int compareTime = subTitleFrame2.compareTime((int) j, this.timeOffset);
                    if (compareTime <= 0) {
                        if (compareTime < 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(j);
                            sb.append(" 低于当前索引，需要往前查找匹配   ");
                            SubTitleFrame subTitleFrame3 = this.currentFrame;
                            sb.append(subTitleFrame3 != null ? Integer.valueOf(subTitleFrame3.getStartTime(this.timeOffset)) : null);
                            sb.append(" / ");
                            SubTitleFrame subTitleFrame4 = this.currentFrame;
                            sb.append(subTitleFrame4 != null ? Integer.valueOf(subTitleFrame4.getEndTime(this.timeOffset)) : null);
                            log(sb.toString());
                            // For example, playIndex 4 with compareTime -3000 gives startIndex 3,
                            // while -6000 (or playIndex 0) gives 0.
                            if (this.playIndex > 0 && Math.abs(compareTime) < 5000) {
                                startIndex = this.playIndex - 1;
                            } else {
                                startIndex = 0;
                            }
                        } else {
                            log("匹配");
                            startIndex = 0;
                            z = false;
                        }
                    } else {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(j);
                        sb2.append(" 超出当前索引(");
                        SubTitleFrame subTitleFrame5 = this.currentFrame;
                        sb2.append(subTitleFrame5 != null ? Integer.valueOf(subTitleFrame5.getStartTime(this.timeOffset)) : null);
                        sb2.append(" / ");
                        SubTitleFrame subTitleFrame6 = this.currentFrame;
                        sb2.append(subTitleFrame6 != null ? Integer.valueOf(subTitleFrame6.getEndTime(this.timeOffset)) : null);
                        sb2.append(")，需要往后查找匹配");
                        log(sb2.toString());
                        startIndex = this.playIndex + 1;
                    }
                } else {
                    log("当前索引无效，需要查找匹配");
                    startIndex = this.playIndex + 1;
                }
            } else {
                startIndex = 0;
            }
            if (z) {
                int i2 = this.noIndex;
                // Looks for the first playable line that matches j, stopping at the first line
                // that starts after j; i2 stays noIndex if none is found.
                synchronized (this.playLines) {
                    Iterator<SubTitleFrame> it = this.playLines.iterator();
                    int i = 0;
                    while (it.hasNext()) {
                        SubTitleFrame subTitleFrame7 = it.next();
                        if (subTitleFrame7.getStartTime(this.timeOffset) > j) {
                            break;
                        }
                        if (subTitleFrame7.isMatchTime((int) j, this.timeOffset) && subTitleFrame7.isCanPlay(isOnlyPlayCollected(), isSkipSpace())) {
                            i2 = i;
                            break;
                        }
                        i++;
                    }
                }
                log("播放位置查找到的匹配位置 = " + i2);
                // No playable line covers j, so the code below decides what happens next: repeat,
                // speed-loop, or skipping ahead to the next playable line.
                if (i2 == this.noIndex || i2 >= this.playLines.size()) {
                    if (this.playRecycleMode == 1) {
                        SubTitleFrame subTitleFrame15 = this.currentFrame;
                        // Compared with offset 0. While the magnitude stays under 3000 the current
                        // line is replayed from its start; for example, 2500 repeats the line and
                        // 4000 falls through to the checks below.
                        int orZero = NumberUtils.orZero(subTitleFrame15 != null ? Integer.valueOf(subTitleFrame15.compareTime((int) j, 0)) : null).intValue();
                        if (this.currentFrame != null && Math.abs(orZero) < 3000) {
                            StringBuilder sb8 = new StringBuilder();
                            sb8.append("循环播放  ");
                            sb8.append(this.playIndex);
                            sb8.append("  ");
                            sb8.append(this.currentFrame.getMovieText());
                            sb8.append("  ");
                            sb8.append(this.currentFrame.getStartTime(this.timeOffset));
                            sb8.append(" / ");
                            sb8.append(this.currentFrame.getEndTime(this.timeOffset));
                            log(sb8.toString());
                            SubTitleFrame subTitleFrame19 = this.currentFrame;
                            seekToFrameDefault(this, subTitleFrame19, false, 2, null);
                            return;
                        }
                    }
                    // In speed-loop mode the current line is replayed at the next speed until the
                    // last speed in the list has been used, after which control falls through to
                    // move on. Without a current line, speed-loop is switched off.
                    if (this.speedLoop) {
                        if (this.currentFrame != null) {
                            StringBuilder sb9 = new StringBuilder();
                            sb9.append("影子跟读  ");
                            sb9.append(this.loopSpeedIndex);
                            sb9.append("  ");
                            sb9.append(this.playIndex);
                            sb9.append("  ");
                            sb9.append(this.currentFrame.getMovieText());
                            sb9.append("  ");
                            sb9.append(this.currentFrame.getStartTime(this.timeOffset));
                            sb9.append(" / ");
                            sb9.append(this.currentFrame.getEndTime(this.timeOffset));
                            log(sb9.toString());
                            LoopSpeed currentLoopSpeed2 = getCurrentLoopSpeed();
                            if (currentLoopSpeed2.getCurIndex() != currentLoopSpeed2.getSpeedSize() - 1) {
                                playAtDefault(this, nextLoopSpeed(false), null, 2, null);
                                return;
                            }
                        } else {
                            setSpeedLoop(false);
                        }
                    }
                    // A startIndex past the end wraps to 0. findNextPlayable receives startIndex -
                    // 1, so startIndex itself is the first index checked.
                    if (startIndex >= this.playLines.size()) {
                        startIndex = 0;
                    }
                    int targetIndex = findNextPlayable(startIndex - 1);
                    StringBuilder sb10 = new StringBuilder();
                    sb10.append("即将播放的可能位置 = ");
                    sb10.append(targetIndex);
                    sb10.append("   curPlayIndex = ");
                    sb10.append(this.playIndex);
                    sb10.append("   startIndex = ");
                    sb10.append(startIndex);
                    log(sb10.toString());
                    if (targetIndex != this.noIndex && targetIndex < this.playLines.size()) {
                        SubTitleFrame subTitleFrame24 = this.playLines.get(targetIndex);
                        // With skip-space, collected-only and speed-loop all off, gaps are simply
                        // played through: the current line is cleared and nothing seeks.
                        if (!this.skipSpace && !this.onlyPlayCollected && !this.speedLoop) {
                            this.playIndex = -1;
                            this.currentFrame = null;
                            return;
                        }
                        int compareTime2 = subTitleFrame24.compareTime((int) j, this.timeOffset);
                        // Leaving this block early in speed-loop mode switches straight to the target line.
                        jumpCheck:
                        {
                            // If the target line differs from the current one and starts within
                            // the timeout window ahead (compareTime from 0 up to the timeout),
                            // normal mode only updates progress and lets the video reach it. If
                            // the target is further away, or is the current line itself, the code
                            // below seeks to it in normal mode.
                            if (compareTime2 >= 0 && compareTime2 <= AppConstants.Companion.getTimeoutMillis()) {
                                int curIndex = this.playIndex;
                                if (targetIndex != curIndex) {
                                    if (this.speedLoop) {
                                        break jumpCheck;
                                    }
                                    updateFrameProgress(this.currentFrame, curIndex, j);
                                    return;
                                }
                            }
                            StringBuilder sb11 = new StringBuilder();
                            sb11.append("跳到下一个位置  ");
                            sb11.append(targetIndex);
                            sb11.append("  ");
                            sb11.append(subTitleFrame24.getMovieText());
                            sb11.append("  ");
                            sb11.append(subTitleFrame24.getStartTime(this.timeOffset));
                            sb11.append(" / ");
                            sb11.append(subTitleFrame24.getEndTime(this.timeOffset));
                            log(sb11.toString());
                            if (!this.speedLoop) {
                                seekToFrameDefault(this, subTitleFrame24, false, 2, null);
                                return;
                            }
                        }
                        // Taking over a new line in speed-loop mode restarts at the first speed.
                        this.loopSpeedIndex = 0;
                        this.playIndex = targetIndex;
                        this.currentFrame = subTitleFrame24;
                        playAt(getCurrentLoopSpeed(), subTitleFrame24);
                    }
                    return;
                }
                // A playable line covers j. It becomes current unless repeat mode 1 or speed-loop
                // is on and it differs from playIndex, in which case the current line is handled
                // by the branch below.
                if ((this.playRecycleMode != 1 && !this.speedLoop) || this.playIndex == i2) {
                    this.playIndex = i2;
                    this.currentFrame = this.playLines.get(i2);
                    StringBuilder sb7 = new StringBuilder();
                    sb7.append("更新播放位置 = ");
                    sb7.append(i2);
                    sb7.append("  ");
                    SubTitleFrame subTitleFrame14 = this.currentFrame;
                    sb7.append(subTitleFrame14 != null ? subTitleFrame14.getMovieText() : null);
                    log(sb7.toString());
                } else {
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("重新播放当前数据  ");
                    sb4.append(this.playIndex);
                    sb4.append("  ");
                    SubTitleFrame subTitleFrame8 = this.currentFrame;
                    sb4.append(subTitleFrame8 != null ? subTitleFrame8.getMovieText() : null);
                    sb4.append("  ");
                    SubTitleFrame subTitleFrame9 = this.currentFrame;
                    sb4.append(subTitleFrame9 != null ? Integer.valueOf(subTitleFrame9.getStartTime(this.timeOffset)) : null);
                    sb4.append(" / ");
                    SubTitleFrame subTitleFrame10 = this.currentFrame;
                    sb4.append(subTitleFrame10 != null ? Integer.valueOf(subTitleFrame10.getEndTime(this.timeOffset)) : null);
                    log(sb4.toString());
                    // Speed-loop advances the speed until the last entry; only at the last speed
                    // does the new line take over with speed index 0. With three speeds, the line
                    // plays once at each speed before moving on.
                    if (this.speedLoop) {
                        LoopSpeed currentLoopSpeed = getCurrentLoopSpeed();
                        if (currentLoopSpeed.getCurIndex() != currentLoopSpeed.getSpeedSize() - 1) {
                            playAtDefault(this, nextLoopSpeed(false), null, 2, null);
                            return;
                        }
                        this.loopSpeedIndex = 0;
                        this.playIndex = i2;
                        this.currentFrame = this.playLines.get(i2);
                        StringBuilder sb5 = new StringBuilder();
                        sb5.append("更新播放位置 = ");
                        sb5.append(i2);
                        sb5.append("  ");
                        SubTitleFrame subTitleFrame11 = this.currentFrame;
                        sb5.append(subTitleFrame11 != null ? subTitleFrame11.getMovieText() : null);
                        log(sb5.toString());
                    } else {
                        // Repeat mode seeks back to the start of the current line when there is
                        // one; otherwise the found line becomes current.
                        SubTitleFrame subTitleFrame12 = this.currentFrame;
                        if (subTitleFrame12 != null) {
                            seekToFrameDefault(this, subTitleFrame12, false, 2, null);
                            return;
                        }
                        this.playIndex = i2;
                        this.currentFrame = this.playLines.get(i2);
                        StringBuilder sb6 = new StringBuilder();
                        sb6.append("更新播放位置 = ");
                        sb6.append(i2);
                        sb6.append("  ");
                        SubTitleFrame subTitleFrame13 = this.currentFrame;
                        sb6.append(subTitleFrame13 != null ? subTitleFrame13.getMovieText() : null);
                        log(sb6.toString());
                    }
                }
            }
            // Reached when a search found a line, or when the current line still matched j; it
            // reports the progress of currentFrame at j.
            updateFrameProgress(this.currentFrame, this.playIndex, j);
        }
    }

    public final void seekNext() {
        int nextPos;
        IVideoView iVideoView = this.videoView;
        long orZero = NumberUtils.orZero(iVideoView != null ? Long.valueOf(iVideoView.getVideoCurrentTime()) : null).longValue();
        IVideoView iVideoView2 = this.videoView;
        long orZero2 = NumberUtils.orZero(iVideoView2 != null ? Long.valueOf(iVideoView2.getVideoDuration()) : null).longValue();
        // With 3 or fewer play lines it always steps 5 s. For example, at 58000 with duration
        // 60000 the target 63000 is clamped to 60000; when the duration is 0, 63000 is used as is.
        if (this.playLines.size() <= 3) {
            long j = 5000 + orZero;
            if (1 <= orZero2 && orZero2 < j) {
                orZero = orZero2;
            } else {
                orZero = j;
            }
            seekTo(orZero);
            return;
        }
        if (this.playIndex >= 0) {
            nextPos = findNextPlayable(this.playIndex);
        } else {
            if (orZero > 0) {
                synchronized (this.playLines) {
                    Iterator<SubTitleFrame> it = this.playLines.iterator();
                    nextPos = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            nextPos = 0;
                            break;
                        }
                        if (it.next().getStartTime(this.timeOffset) >= orZero) {
                            break;
                        }
                        nextPos++;
                    }
                }
            } else {
                nextPos = 0;
            }
        }
        if (nextPos != this.noIndex && nextPos != this.playIndex) {
            SubTitleFrame subTitleFrame2 = this.playLines.get(nextPos);
            if (subTitleFrame2.getStartTime(this.timeOffset) >= orZero) {
                this.currentFrame = subTitleFrame2;
                // The new line restarts the loop speed from the first entry; in speed-loop mode
                // playAt then applies that speed.
                this.loopSpeedIndex = 0;
                if (this.speedLoop) {
                    playAt(getCurrentLoopSpeed(), this.currentFrame);
                } else {
                    seekToFrameDefault(this, subTitleFrame2, false, 2, null);
                }
                this.playIndex = nextPos;
                return;
            }
            long j2 = 5000 + orZero;
            if (1 <= orZero2 && orZero2 < j2) {
                orZero = orZero2;
            } else {
                orZero = j2;
            }
            seekTo(orZero);
        }
    }

    public final void seekPrevious() {
        int prePos;
        IVideoView iVideoView = this.videoView;
        long orZero = NumberUtils.orZero(iVideoView != null ? Long.valueOf(iVideoView.getVideoCurrentTime()) : null).longValue();
        if (this.playLines.size() > 3) {
            if (this.playIndex >= 0 && this.playIndex < this.playLines.size()) {
                prePos = findPrevPlayable(this.playIndex);
            } else {
                IVideoView iVideoView2 = this.videoView;
                long orZero2 = NumberUtils.orZero(iVideoView2 != null ? Long.valueOf(iVideoView2.getVideoCurrentTime()) : null).longValue();
                if (orZero2 > 0) {
                    synchronized (this.playLines) {
                        List<SubTitleFrame> list = this.playLines;
                        prePos = list.size() - 1;
                        while (true) {
                            if (prePos < 0) {
                                prePos = 0;
                                break;
                            }
                            if (list.get(prePos).getEndTime(this.timeOffset) <= orZero2) {
                                break;
                            }
                            prePos--;
                        }
                    }
                } else {
                    prePos = 0;
                }
            }
            if (prePos != this.noIndex && prePos != this.playIndex) {
                SubTitleFrame subTitleFrame2 = this.playLines.get(prePos);
                if (subTitleFrame2.getStartTime(this.timeOffset) <= orZero) {
                    this.currentFrame = subTitleFrame2;
                    this.loopSpeedIndex = 0;
                    if (this.speedLoop) {
                        playAt(getCurrentLoopSpeed(), this.currentFrame);
                    } else {
                        seekToFrameDefault(this, subTitleFrame2, false, 2, null);
                    }
                    this.playIndex = prePos;
                    return;
                }
                long j = orZero - 5000;
                if (j >= 0) {
                    seekTo(j);
                    return;
                } else {
                    seekTo(0L);
                    return;
                }
            }
            return;
        }
        long j2 = orZero - 5000;
        if (j2 >= 0) {
            seekTo(j2);
        } else {
            seekTo(0L);
        }
    }

    /**
     * Ignores frames that are not playable under the current flags. It seeks to the frame's offset
     * start only when the current position is not already inside the frame, so a call from within
     * the line does not jump. With z true it also makes the frame current, finding its index by
     * matching the raw start time in playLines. If no play line has that start, playIndex and
     * currentFrame are left unchanged.
     */
    public final void seekToFrame(@NotNull SubTitleFrame subTitleFrame, boolean z) {
        if (!subTitleFrame.isCanPlay(this.onlyPlayCollected, this.skipSpace)) {
            return;
        }
        IVideoView iVideoView = this.videoView;
        boolean isMatchTime = subTitleFrame.isMatchTime((int) NumberUtils.orZero(iVideoView != null ? Long.valueOf(iVideoView.getVideoCurrentTime()) : null).longValue(), this.timeOffset);
        if (z) {
            Iterator<SubTitleFrame> it = this.playLines.iterator();
            int i = 0;
            while (it.hasNext()) {
                if (it.next().getStartTime() == subTitleFrame.getStartTime()) {
                    this.playIndex = i;
                    this.currentFrame = subTitleFrame;
                    break;
                }
                i++;
            }
        }
        if (!isMatchTime) {
            IVideoView iVideoView2 = this.videoView;
            if (iVideoView2 != null) {
                iVideoView2.seekTo(subTitleFrame.getStartTime(this.timeOffset));
            }
            log("seekTo  " + subTitleFrame.getStartTime(this.timeOffset) + "  from play");
        }
        // The speed resets to the first entry only when z is true, a seek actually happened and
        // speed-loop is on.
        if (z && !isMatchTime && this.speedLoop) {
            this.loopSpeedIndex = 0;
            IVideoView iVideoView3 = this.videoView;
            if (iVideoView3 != null) {
                iVideoView3.setSpeed(getCurrentLoopSpeed().getSpeed());
            }
        }
    }

    /**
     * Stores the value on every call but notifies the view only on a change; setPlayRecycleMode
     * follows the same pattern.
     */
    public final void setLineVisible(@LineVisible int i) {
        boolean z = i != this.lineVisible;
        this.lineVisible = i;
        if (z) {
            logPlayStatus();
            sendToView(view -> lambda$setLineVisible$0(this, view));
        }
    }

    /**
     * Turning the filter on is refused when no line in allLines passes isCanPlayCollected: the
     * view is asked to refresh and the flag stays as it was. Otherwise, repeat mode 1 is dropped
     * when the current line is not collected. On a change of the flag, playLines is rebuilt and
     * the view is told the new state.
     */
    public final void setOnlyPlayCollected(final boolean z) {
        if (z) {
            boolean z2;
            Iterator<SubTitleFrame> it = this.allLines.iterator();
            while (true) {
                if (!it.hasNext()) {
                    z2 = false;
                    break;
                }
                if (it.next().isCanPlayCollected()) {
                    z2 = true;
                    break;
                }
            }
            if (!z2) {
                sendToView(view -> lambda$setOnlyPlayCollected$0(view));
                return;
            }
            if (this.playRecycleMode == 1) {
                SubTitleFrame subTitleFrame = this.currentFrame;
                if (!NumberUtils.isTrue(subTitleFrame != null ? Boolean.valueOf(subTitleFrame.isCollected()) : null)) {
                    setPlayRecycleMode(0);
                }
            }
        }
        boolean changed = this.onlyPlayCollected != z;
        this.onlyPlayCollected = z;
        if (changed) {
            refreshPlayLines();
            if (this.currentFrame != null) {
                // Finds currentFrame in the rebuilt list with indexOf. If it is missing, playIndex
                // keeps its old value, which may now point at a different line or past the end.
                synchronized (this.playLines) {
                    int indexOf = this.playLines.indexOf(this.currentFrame);
                    if (indexOf >= 0) {
                        this.playIndex = indexOf;
                        sendToView(view -> lambda$notifyFrameChanged$0(this, view));
                    }
                }
            }
            sendToView(view -> lambda$setOnlyPlayCollected$1(z, view));
            logPlayStatus();
        }
    }

    public final void setPlayRecycleMode(@PlayRecycleMode int i) {
        boolean z = i != this.playRecycleMode;
        this.playRecycleMode = i;
        if (z) {
            logPlayStatus();
            sendToView(view -> lambda$setPlayRecycleMode$0(this, view));
        }
    }

    /**
     * Enabling speed-loop turns off repeat mode 1, resets the speed to the first entry, and starts
     * playing currentFrame, or the first play line when there is no current frame. Disabling only
     * notifies the view; this method does not change the video speed on that path.
     */
    public final void setSpeedLoop(final boolean z) {
        boolean z2 = this.speedLoop != z;
        this.speedLoop = z;
        if (z2) {
            logPlayStatus();
            if (z) {
                if (this.playRecycleMode == 1) {
                    setPlayRecycleMode(0);
                }
                this.loopSpeedIndex = 0;
                playAtDefault(this, getCurrentLoopSpeed(), null, 2, null);
            }
            sendToView(view -> lambda$setSpeedLoop$2(z, view));
        }
    }

    public final void setTimeOffset(int i) {
        this.timeOffset = i;
    }

    public final void setTimeRanges(@Nullable TimeRanges timeRanges) {
        this.timeRanges = timeRanges;
    }

    public final void setVideoView(@NotNull IVideoView iVideoView) {
        this.videoView = iVideoView;
    }

    public final void startPlay() {
        IVideoView iVideoView = this.videoView;
        if (iVideoView != null) {
            iVideoView.startPlay();
        }
    }

    /**
     * With no video view the player counts as stopped, so startPlay is called, and it does nothing
     * without a view.
     */
    public final void togglePlay() {
        IVideoView iVideoView = this.videoView;
        if (NumberUtils.isTrue(iVideoView != null ? Boolean.valueOf(iVideoView.isStarted()) : null)) {
            stopPlay();
        } else {
            startPlay();
        }
    }

    /**
     * Progress is the time since the line's offset start divided by the line's raw length. A line
     * from 10000 to 14000 with offset 0 at j = 12000 gives 0.5. Values above 1 are capped, values
     * below 0 pass through unchanged, and a null frame does nothing.
     */
    public final void updateFrameProgress(final SubTitleFrame subTitleFrame, final int i, long j) {
        if (subTitleFrame != null) {
            float progress = (float) (j - subTitleFrame.getStartTime(this.timeOffset)) / (subTitleFrame.getEndTime() - subTitleFrame.getStartTime());
            if (progress > 1.0f) {
                progress = 1.0f;
            }
            this.frameProgress = progress;
            final float sentProgress = progress;
            sendToView(view -> lambda$updateFrameProgress$0(i, subTitleFrame, sentProgress, view));
        }
    }

    /**
     * Finds the loaded line with the same id and copies the given frame's data into it with
     * update(). Because the object is changed in place, the same object held in playLines and in
     * playingFrame reflects the change. Unknown ids are ignored, and the view is told to reselect
     * only when the updated line is playingFrame.
     */
    public final void updateFrame(@NotNull SubTitleFrame subTitleFrame) {
        long id = subTitleFrame.getId();
        Iterator<SubTitleFrame> it = this.allLines.iterator();
        SubTitleFrame subTitleFrame2 = null;
        while (true) {
            if (it.hasNext()) {
                SubTitleFrame next = it.next();
                if (next.getId() == id) {
                    subTitleFrame2 = next;
                    break;
                }
            } else {
                break;
            }
        }
        if (subTitleFrame2 == null) {
            return;
        }
        subTitleFrame2.update(subTitleFrame);
        if (subTitleFrame2 == this.playingFrame) {
            sendToView(view -> lambda$updateFrame$0(this, view));
        }
    }

    /**
     * Records the URI and runs LoadSubtitleTask in the background through Anko's doAsync. The new
     * lines appear only after that task's UI-thread step, so until then allLines and playLines
     * keep their previous contents.
     */
    public final void loadSubtitle(@NotNull String str, boolean z, @NotNull String str2, @Nullable String str3, @Nullable String str4) {
        this.subtitleUris = str;
        AsyncKt.doAsync(this, null, new LoadSubtitleTask(str, z, str2, str3, str4, this));
    }
}

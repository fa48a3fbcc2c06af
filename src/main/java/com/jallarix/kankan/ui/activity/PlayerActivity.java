/*
 * Plays one video with synced subtitles and hands the playback logic to a SubTitlePlayer
 * presenter, which drives the IjkVideoView and reports back through the SubtitleListener methods.
 * onCreate reads the intent extras, wires the player and control-view callbacks, then calls
 * loadMedia. loadMedia picks one of three sources: a media with episode IDs, a single episode
 * whose media is fetched afterwards, or a plain play info. Each source ends in startPlay, which
 * restores the saved position and looks up a linked subtitle. The event-bus handlers read the
 * shared fields kannMediaInfo, currentPlayPosition and mediaPlayInfo to export audio or subtitles,
 * switch to downloaded files and re-enable controls. onDestroy writes progress on a background
 * task. The Companion launches this activity with the extras that onCreate reads.
 */
package com.jallarix.kankan.ui.activity;

import app.util2.ActivityStack;
import app.util2.BitmapUtils;
import app.utils2.EventBusHelper;
import app.util2.FileUtils;
import app.util2.HttpUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solratra.common.ui.activity.base.BaseMvpActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jallarix.model.EventAccountChanged;
import com.jallarix.common.model.EventActivityClicked;
import com.jallarix.common.model.EventPauseVideoBecauseCover;
import com.jallarix.common.model.EventSubTitleFrameIndexUpdated;
import com.jallarix.common.model.EventSubTitleFrameUpdated;
import com.jallarix.common.model.EventSubTitleItemClicked;
import com.jallarix.common.model.HttpResult;
import com.jallarix.common.model.LineVisible;
import com.jallarix.common.model.PlayRecycleMode;
import com.jallarix.common.model.Result;
import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.ui.activity.subtitle.SubTitleNoteListActivity;
import com.jallarix.kankan.logic.VipFuncManager;
import com.jallarix.kankan.model.EventDownloadInfoUpdated;
import com.jallarix.kankan.model.EventExportAudio;
import com.jallarix.kankan.model.EventExportAudioAndSub;
import com.jallarix.kankan.model.EventExportSubtitle;
import com.jallarix.kankan.model.EventKannMediaPurchase;
import com.jallarix.kankan.model.KannMediaInfo;
import com.jallarix.kankan.model.MediaEpisode;
import com.jallarix.kankan.model.MediaEpisodeRecord;
import com.jallarix.kankan.model.MediaPlayInfo;
import com.jallarix.kankan.model.RecentlyWatchRecord;
import com.jallarix.kankan.model.SearchSubTitle;
import com.jallarix.kankan.model.VideoPlayRecord;
import com.jallarix.kankan.model.VideoPlayerListener;
import com.jallarix.kankan.ui.view.VideoCtrlView;
import com.jallarix.kankan.ui.view.ijk.IjkVideoView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.download.SubtitleWriter;

import app.common.StoragePaths;

import app.http.callback.KankanApi;
import app.http.callback.MediaUtilsKt;
import app.http.callback.ActiveTimeTracker;

import subtitle.SubTitlePlayer;

import app.subtitle2.SubtitleListener;

import app.core.FileSaver;
import app.core.SequenceCounter;
import app.core.VipDialogHelper;

import app.db.MediaEpisodeRecordDao;
import app.db.RecentlyWatchRecordDao;
import app.db.VideoPlayRecordDao;
import app.db.LinkedSubTitleDao;

import app.toast.view.ToastFactory;

import dialogs.SubtitleOptionsDialog;

import app.ui.PlaybackCallback;

import util.NumberUtils;

import com.zalberix.databinding.ActivityPlayerBinding;
import databinding.PlayerOverlayBinding;

import app.dict.newword.AccountManager;

import app.paths.LanguageCodes;


import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;
import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves as the presenter's view; the presenter built by createPresenter is reached through the
 * inherited presenter field, and several listener callbacks here do nothing.
 */
public final class PlayerActivity extends BaseMvpActivity<SubtitleListener, SubTitlePlayer> implements SubtitleListener {
    @NotNull
    public static final Companion Companion = new Companion();
    /**
     * Request codes are drawn in order from SequenceCounter in the static block, and
     * onActivityResult compares incoming codes against them.
     */
    public static final int REQUEST_LOCAL_SUBTITLE;
    public static final int REQUEST_EXPORT_SUBTITLE;
    public static final int REQUEST_EXPORT_AUDIO;
    /**
     * 0 when launched through openVideoUri, 1 through openMediaInfo or openEpisode; onDestroy uses
     * 0 to choose the local recently-watched path that can also store a cover frame.
     */
    public int mediaType;
    @Nullable
    public MediaPlayInfo mediaPlayInfo;
    /**
     * Index of the playing episode in kannMediaInfo's episode lists. It is clamped in onCreate,
     * replaced on episode selection or after the episode fetch, used to index getEpisodeInfos, and
     * appended to export file names.
     */
    public int currentPlayPosition;
    @Nullable
    public KannMediaInfo kannMediaInfo;
    @Nullable
    public MediaEpisode mediaEpisode;
    /**
     * Set in onPause from the live player state and consumed once in onResume, so playback resumes
     * only if it was running before the pause.
     */
    public boolean wasPlaying;
    /**
     * While true, onTimeChange skips presenter updates and resets the active-time tracker instead
     * of ticking it.
     */
    public boolean isSeekBarTouching;
    @Nullable
    public String episodeTitle;
    public IjkVideoView videoView;
    public ActivityPlayerBinding binding;
    /**
     * Time of the last touch with action 0, compared against the long-press timeout in
     * dispatchTouchEvent.
     */
    public long lastTouchTime;
    /**
     * Captured in onPause when the position is inside the capture window; onDestroy's background
     * task may save it as a cover image and then clears it.
     */
    @Nullable
    public Bitmap lastFrame;
    /**
     * Mirrors whether the control view's controls are enabled, so resumeControls and
     * suspendControls only call through when the state actually changes.
     */
    public boolean isControllersEnabled = true;

    static {
        // Runs once per class load, so the three codes stay fixed for the life of the process.
        SequenceCounter counter = SequenceCounter.INSTANCE;
        REQUEST_LOCAL_SUBTITLE = counter.nextRequestCode();
        REQUEST_EXPORT_SUBTITLE = counter.nextRequestCode();
        REQUEST_EXPORT_AUDIO = counter.nextRequestCode();
    }

    @Override
    @NotNull
    public SubTitlePlayer createPresenter() {
        return new SubTitlePlayer();
    }

    @Override
    public void setSubtitles(@NotNull ArrayList<SubTitleFrame> allSubLines) {
    }

    @Override
    public void addSubtitles(@NotNull List<? extends SubTitleFrame> frames) {
        // Starts playback as soon as the presenter delivers frames; the frames themselves are not
        // read here.
        videoView.start();
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
    }

    /**
     * Shows a notice that no sentences are marked and tells the user to swipe a subtitle left to
     * mark it.
     */
    @Override
    public void refresh() {
        new MaterialAlertDialogBuilder(getActivity()).setTitle("提示")
                .setMessage("没有标记句子，向左侧滑字幕对句子进行标记")
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss()).show();
    }

    @Override
    public void setSelectedSubtitle(@Nullable SubTitleFrame frame) {
        binding.ctrlView.setSubTitle(frame);
    }

    @Override
    public void setLineVisible(@LineVisible int lineVisible) {
        applyLineVisible(lineVisible);
    }

    @Override
    public void setShowSubtitle(boolean isShowSubtitle) {
    }

    @Override
    public void updateSubtitleAt(int index, @NotNull SubTitleFrame curPlayData, float curPlayProgress) {
    }

    /**
     * Called as playback time advances: it updates the progress bar, then asks the media whether
     * the trial portion ends at startTime. If it does, playback stops, controls are disabled and a
     * dialog announces the end; otherwise controls are re-enabled on every update. onError leaves
     * the controls as they are.
     */
    @Override
    public void setTimeRange(long startTime, long endTime) {
        binding.ctrlView.updateProgress(startTime, endTime);
        KannMediaInfo info = kannMediaInfo;
        if (info != null) {
            info.isTryWatchFinished(startTime, currentPlayPosition, new Result<Boolean>() {
                @Override
                public void onResult(@Nullable Boolean finished) {
                    if (NumberUtils.isTrue(finished)) {
                        // Stops the player before the controls are locked, so no control action
                        // can restart it while the dialog opens.
                        presenter.stopPlay();
                        suspendControls();
                        new MaterialAlertDialogBuilder(getActivity())
                                .setTitle("试看结束")
                                .setNegativeButton(2131755105, (dialog, which) -> {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {
                        resumeControls();
                    }
                }

                @Override
                public void onError(@Nullable String type, @Nullable Exception e) {
                }
            });
        }
    }

    @Override
    public void setRecycleMode(int recycleMode) {
        applyRecycleMode(recycleMode);
    }

    /**
     * Detects quick taps anywhere in the activity: action 0 stores the time, and action 1 arriving
     * within the long-press timeout posts EventActivityClicked. Example: a touch stamped at 1000
     * ms and released at 1200 ms with a 500 ms timeout gives 200 < 500 and posts the event. The
     * event is always passed on to super, so views still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(@Nullable MotionEvent ev) {
        Integer valueOf = ev == null ? null : Integer.valueOf(ev.getAction());
        if (valueOf == null || valueOf.intValue() != 0) {
            if (valueOf != null && valueOf.intValue() == 1 && System.currentTimeMillis() - this.lastTouchTime < ViewConfiguration.getLongPressTimeout()) {
                EventBusHelper.INSTANCE.postEvent(new EventActivityClicked());
            }
        } else {
            this.lastTouchTime = System.currentTimeMillis();
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void onSeekProgress(long startTime, long duration) {
        // Runs on the UI thread because it updates views from a player listener. forward is true
        // when the second value exceeds the first; for example, 5000 and 8000 animate a forward
        // seek.
        runOnUiThread(() -> {
            boolean forward = duration - startTime > 0L;
            binding.ctrlView.showSeekingAnim(forward);
        });
    }

    public final void loadMedia() {
        // Controls stay disabled until the player's prepared listener calls resumeControls.
        suspendControls();
        binding.ctrlView.bindMediaInfo(this.kannMediaInfo, this.currentPlayPosition);
        KannMediaInfo info = this.kannMediaInfo;
        if (info != null) {
            List<String> episodeIDs = info.getEpisodeIDs();
            // A media with no episode IDs falls through to finish(), as does the case with no
            // media, no episode and no play info.
            if (episodeIDs != null && !episodeIDs.isEmpty()) {
                loadKannMedia(this.kannMediaInfo, this.currentPlayPosition, true);
                return;
            }
        } else {
            MediaEpisode episode = this.mediaEpisode;
            if (episode != null) {
                String title = this.episodeTitle;
                // Plays the episode right away with an empty title fallback, then fetches its
                // parent media so the episode list and position can be filled in.
                startPlay(new MediaPlayInfo(episode, title == null ? "" : title, this.kannMediaInfo));
                presenter.setTimeRanges(this.mediaEpisode.getSkipTimeRanges());
                String id = this.mediaEpisode.getId();
                KankanApi.getMediaByEpisodeId(id, new HttpResult<KannMediaInfo>() {
                    @Override
                    public void onSuccess(@Nullable KannMediaInfo data) {
                        if (data != null) {
                            kannMediaInfo = data;
                            // A missing episode index (negative) is reset to 0 below before the
                            // episode list is loaded.
                            currentPlayPosition = data.findEpisodeIndex(mediaEpisode.getId());
                            MediaPlayInfo playInfo = mediaPlayInfo;
                            if (playInfo != null) {
                                playInfo.setIconUrl(data.getCoverUrl());
                            }
                            if (currentPlayPosition < 0) {
                                currentPlayPosition = 0;
                            }
                            // Passes false because startPlay has already shown a loading indicator
                            // for this video.
                            loadKannMedia(kannMediaInfo, currentPlayPosition, false);
                        }
                    }

                    // A failed fetch is ignored; the episode keeps playing without media info.
                    @Override
                    public void onFail(@Nullable String msg, @Nullable Exception error) {
                    }
                });
                return;
            }
            MediaPlayInfo playInfo = this.mediaPlayInfo;
            if (playInfo != null) {
                startPlay(playInfo);
                presenter.setTimeRanges(null);
                return;
            }
        }
        finish();
    }

    @Nullable
    public final String getVideoFileName() {
        MediaPlayInfo info = this.mediaPlayInfo;
        String videoUri = info == null ? null : info.getVideoUri();
        if (videoUri != null && !StringsKt.isBlank(videoUri)) {
            return new File(videoUri).getName();
        }
        return null;
    }

    /**
     * For local videos only, copies a readable subtitle into the linked-subtitle directory and
     * stores the video-to-subtitle link so it can be found again. If the copy fails or the file
     * already sits in that directory, the original path is used. The subtitle is loaded in every
     * case, with the file name as its display name when none is given.
     */
    public final void applySubtitleFile(String destPath, @Nullable String name) {
        MediaPlayInfo info = this.mediaPlayInfo;
        if (NumberUtils.isTrue(info == null ? null : Boolean.valueOf(info.isLocalVideo()))) {
            // Copy the subtitle into the linked subtitle directory so it stays readable later
            if (new File(destPath).exists() && new File(destPath).canRead()) {
                StoragePaths.Companion paths = StoragePaths.Companion;
                // Skips the copy when the file already lives under the linked directory, which
                // avoids copying a file onto itself.
                if (!StringsKt.startsWith(destPath, paths.getLinkedSubtitleDir(), false)) {
                    String linkedPath = paths.getLinkedSubtitleDir() + "/" + new File(destPath).getName();
                    try {
                        org.apache.commons.io.FileUtils.copyFile(new File(destPath), new File(linkedPath));
                        if (new File(linkedPath).exists()) {
                            destPath = linkedPath;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            MediaPlayInfo info2 = this.mediaPlayInfo;
            String videoUri = info2 == null ? null : info2.getVideoUri();
            LinkedSubTitleDao.INSTANCE.saveSubTitle(videoUri, destPath);
        }
        SubTitlePlayer.loadSubtitle$default(presenter, destPath, true, name == null ? new File(destPath).getName() : name, null, null, 16, null);
    }

    public final void resolveLinkedSubtitle() {
        // Looks up the linked subtitle off the main thread through LinkedSubtitleTask; does
        // nothing without play info.
        MediaPlayInfo info = this.mediaPlayInfo;
        if (info != null) {
            AsyncKt.doAsync(this, null, new LinkedSubtitleTask(info, this));
        }
    }

    public final void loadKannMedia(KannMediaInfo media, int index, boolean isLoading) {
        // Does nothing unless the media has episode IDs. It sets the buy tips or clears them on
        // error, optionally shows a loading indicator, then hands the episode fetch to
        // EpisodeListCallback with the index to play.
        List<String> episodeIDs = media.getEpisodeIDs();
        if (episodeIDs != null && !episodeIDs.isEmpty()) {
            media.getVideoBuyTips(index, new Result<String>() {
                @Override
                public void onResult(@Nullable String data) {
                    binding.ctrlView.setBuyTips(data);
                }

                @Override
                public void onError(@Nullable String msg, @Nullable Exception e) {
                    binding.ctrlView.setBuyTips("");
                }
            });
            if (isLoading) {
                showLoading("");
            }
            List<String> episodeIDs2 = media.getEpisodeIDs();
            KankanApi.getMediaEpisodes(episodeIDs2, new EpisodeListCallback(isLoading, this, media, index));
        }
    }

    public final void restorePlayback() {
        // Reopens the video where it was left. The saved record is keyed by getVideoUri, while
        // playback uses getVideoUriFirstDownloaded as the path. A saved size is applied only when
        // both sides are positive, and a seek follows only for a saved position above 0; for
        // example, a record at 42000 ms starts playback and then seeks to 42000.
        MediaPlayInfo info = this.mediaPlayInfo;
        if (info != null) {
            VideoPlayRecord record = VideoPlayRecordDao.INSTANCE.findByVideoUrl(info.getVideoUri());
            if (record != null && record.getVideoWidth() > 0 && record.getVideoHeight() > 0) {
                binding.ctrlView.setVideoSize(record.getVideoWidth(), record.getVideoHeight());
            }
            long startFromPosition = NumberUtils.orZero(record == null ? null : Long.valueOf(record.getCurrentTime())).longValue();
            if (info.isKann()) {
                binding.ctrlView.setTitle(info.getName());
                videoView.setVideoPath(info.getVideoUriFirstDownloaded());
                binding.ctrlView.showRenderProgress();
                presenter.startPlay();
                if (startFromPosition <= 0L) {
                    return;
                }
            } else {
                binding.ctrlView.setTitle(info.getName());
                videoView.setVideoPath(info.getVideoUriFirstDownloaded());
                binding.ctrlView.showRenderProgress();
                presenter.startPlay();
                if (startFromPosition <= 0L) {
                    return;
                }
            }
            presenter.seekTo(startFromPosition);
        }
    }

    public final void scheduleControlsReset() {
        // Hides the seeking animation 300 ms after a seek completes, so it stays visible briefly.
        binding.ctrlView.postDelayed(() -> binding.ctrlView.hideSeekingAnim(), 300L);
    }

    /**
     * Any null argument is read from the live player or control view. onDestroy passes captured
     * values because the player is torn down before its background task runs. A record is written
     * only when the position is above 0 and more than 3000 ms remain. For example, 58000 of 60000
     * leaves 2000, so the earlier record is kept, while 30000 of 60000 is saved.
     */
    public final void saveProgress(@Nullable Integer current, @Nullable Integer duration, @Nullable Integer videoWidth, @Nullable Integer videoHeight) {
        if (this.mediaPlayInfo != null) {
            if (current == null) {
                current = Integer.valueOf(videoView.getCurrentPosition());
            }
            if (duration == null) {
                duration = Integer.valueOf(videoView.getDuration());
            }
            if (videoWidth == null) {
                videoWidth = Integer.valueOf(binding.ctrlView.getVideoWidth());
            }
            if (videoHeight == null) {
                videoHeight = Integer.valueOf(binding.ctrlView.getVideoHeight());
            }
            int cur = current.intValue();
            int duration2 = duration.intValue();
            if (cur > 0 && duration2 - cur > 3000) {
                VideoPlayRecordDao videoPlayRecordDao = VideoPlayRecordDao.INSTANCE;
                String videoUri = this.mediaPlayInfo.getVideoUri();
                videoPlayRecordDao.save(new VideoPlayRecord(videoUri, cur, duration2, videoWidth.intValue(), videoHeight.intValue()));
            }
        }
    }

    public final void applyRecycleMode(@PlayRecycleMode int recycleMode) {
        binding.ctrlView.setPlayRecycleMode(recycleMode);
    }

    @Nullable
    public final String exportAudioFile(MediaEpisode episode, String destDir) {
        String audioUrl = episode.getAudioUrl();
        if (audioUrl == null) {
            audioUrl = "";
        }
        File destFile = new File(destDir, getAudioFileName(episode));
        boolean success = false;
        if (destFile.exists()) {
            success = true;
        } else {
            InputStream instream = HttpUtils.INSTANCE.openStream(audioUrl);
            if (instream != null) {
                success = FileUtils.INSTANCE.copyStream(instream, destFile);
            }
        }
        if (success) {
            return destFile.getAbsolutePath();
        }
        return null;
    }

    public final void startPlay(MediaPlayInfo info) {
        // The field is set first because restorePlayback and resolveLinkedSubtitle both read
        // mediaPlayInfo.
        this.mediaPlayInfo = info;
        showLoading("视频加载中");
        restorePlayback();
        resolveLinkedSubtitle();
    }

    public final void applyPlayStatus(boolean isPlaying) {
        binding.ctrlView.setPlayStatus(isPlaying);
    }

    public final void applyLineVisible(@LineVisible int visible) {
        binding.ctrlView.setLineVisible(visible);
    }

    public final void playEpisode(MediaEpisode episode) {
        // The title comes from the current media in the display language, or "" when there is no
        // media, and the episode's skip ranges are handed to the presenter.
        String str;
        KannMediaInfo info = this.kannMediaInfo;
        if (info == null) {
            str = null;
        } else {
            str = info.getTitle(LanguageCodes.INSTANCE.getDisplayLanguage());
        }
        startPlay(new MediaPlayInfo(episode, str == null ? "" : str, this.kannMediaInfo));
        presenter.setTimeRanges(episode.getSkipTimeRanges());
    }

    @Nullable
    public final String exportSubtitleFile(boolean isTranslate, String destDir) {
        boolean success;
        File destFile = new File(destDir, getSrtFileName());
        if (destFile.exists()) {
            destFile.delete();
        }
        List<SubTitleFrame> srcLines = presenter.getAllLines();
        if (srcLines != null && !srcLines.isEmpty()) {
            try {
                if (isTranslate) {
                    SubtitleWriter.INSTANCE.writeSrtFile(srcLines, destFile, LanguageCodes.INSTANCE.getTranslationLanguage());
                } else {
                    SubtitleWriter.writeSrtFile$default(SubtitleWriter.INSTANCE, srcLines, destFile, null, 4, null);
                }
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        } else {
            success = false;
        }
        if (success) {
            return destFile.getAbsolutePath();
        }
        return null;
    }

    public final String getSrtFileName() {
        return getBaseFileName() + ".srt";
    }

    /**
     * Builds the export base name from the English title, with spaces and dots turned into
     * underscores before sanitizeFileName, plus "_" and the episode index. For example, "My Show
     * 2.0" at index 3 becomes "My_Show_2_0" before sanitizing, then gets "_3".
     */
    public final String getBaseFileName() {
        KannMediaInfo info = this.kannMediaInfo;
        String str = null;
        if (info != null) {
            String title = info.getTitle("en");
            if (title != null) {
                String replaced = StringsKt.replace(title, " ", "_", false);
                if (replaced != null) {
                    str = StringsKt.replace(replaced, ".", "_", false);
                }
            }
        }
        String name = str == null ? "" : str;
        return FileUtils.INSTANCE.sanitizeFileName(name) + "_" + this.currentPlayPosition;
    }

    public final void resumeControls() {
        if (!this.isControllersEnabled) {
            this.isControllersEnabled = true;
            binding.ctrlView.enableControls();
        }
    }

    public final void suspendControls() {
        if (this.isControllersEnabled) {
            this.isControllersEnabled = false;
            binding.ctrlView.disableControls();
        }
    }

    /** Maps a playback speed to the speed seek bar progress, clamped to 3..25. */
    static int speedToProgress(float speed) {
        // Truncates rather than rounds: 1.25 gives 12, 0.2 gives 2 and is raised to 3, and 3.0
        // gives 30 and is lowered to 25.
        int progress = (int) (speed * 10);
        if (progress > 25) {
            progress = 25;
        } else if (progress < 3) {
            progress = 3;
        }
        return progress;
    }

    /** Maps speed seek bar progress back to a playback speed. */
    static float progressToSpeed(int progress) {
        // Inverse of speedToProgress up to truncation: 12 gives 1.2, so 1.25 does not survive a
        // round trip.
        return progress / 10.0F;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_LOCAL_SUBTITLE) {
                if (data != null) {
                    String selectedPath = data.getStringExtra("SelectLocalPath");
                    if (selectedPath != null) {
                        applySubtitleFile(selectedPath, null);
                    }
                }
                // The searched subtitle arrives as a serializable extra and is checked
                // independently of the local path, so both can be applied from one result.
                SearchSubTitle subTitle = (SearchSubTitle) (data == null ? null : data.getSerializableExtra("SelectSubTitle"));
                if (subTitle != null) {
                    AsyncKt.doAsync(this, null, new SubtitleDownloadTask(subTitle, this));
                }
            }
            FileSaver fileSaver = FileSaver.INSTANCE;
            OutputStream dstStream = fileSaver.openOutputStream(this, requestCode, data, REQUEST_EXPORT_SUBTITLE);
            if (dstStream != null) {
                List<SubTitleFrame> subLinesForExport = presenter.getAllLines();
                if (subLinesForExport != null && !subLinesForExport.isEmpty()) {
                    showLoading("字幕数据导出中");
                    AsyncKt.doAsync(this, null, new SubtitleExportTask(subLinesForExport, dstStream, this));
                } else {
                    dstStream.close();
                }
                return;
            }
            OutputStream dstStream2 = fileSaver.openOutputStream(this, requestCode, data, REQUEST_EXPORT_AUDIO);
            if (dstStream2 != null) {
                KannMediaInfo info = this.kannMediaInfo;
                MediaEpisode episode;
                List<MediaEpisode> episodeInfos;
                if (info != null && (episodeInfos = info.getEpisodeInfos()) != null) {
                    // currentPlayPosition must be a valid index into the episode list here; get
                    // throws otherwise, and onActivityResult rethrows that.
                    episode = episodeInfos.get(this.currentPlayPosition);
                } else {
                    episode = null;
                }
                if (episode != null) {
                    String audioUrl = episode.getAudioUrl();
                    if (audioUrl != null && !StringsKt.isBlank(audioUrl)) {
                        showLoading("");
                        String url = episode.getAudioUrl();
                        AsyncKt.doAsync(this, null, new AudioExportTask(url != null ? url : "", dstStream2, this));
                        return;
                    }
                }
                dstStream2.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onBackPressed() {
        // When orientation is not 1, back first shows the controls and requests orientation 1
        // instead of leaving; only a second back in orientation 1 closes the activity.
        if (getResources().getConfiguration().orientation != 1) {
            binding.ctrlView.showControls();
            setRequestedOrientation(1);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tells the control view it is in the orientation-2 layout whenever the configuration
        // changes.
        binding.ctrlView.setScreenOrientation(newConfig.orientation == 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(128);
        this.binding = ActivityPlayerBinding.inflate(getLayoutInflater());
        PlayerOverlayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        this.mediaType = getIntent().getIntExtra("MediaType", 0);
        this.mediaPlayInfo = (MediaPlayInfo) getIntent().getSerializableExtra("MediaPlayInfo");
        KannMediaInfo kannInfo = (KannMediaInfo) getIntent().getSerializableExtra("MediaInfo");
        if (kannInfo != null) {
            // Clamps a position past the end to the last episode; for example, 5 episodes and
            // position 7 give 4. With zero episodes this gives -1, and loadMedia then finishes
            // because there are no episode IDs.
            this.currentPlayPosition = getIntent().getIntExtra("CurrentPlayPosition", 0);
            List<String> episodeIDs = kannInfo.getEpisodeIDs();
            int episodeCount = NumberUtils.orZero(episodeIDs == null ? null : Integer.valueOf(episodeIDs.size())).intValue();
            if (this.currentPlayPosition >= episodeCount) {
                this.currentPlayPosition = episodeCount - 1;
            }
        }
        this.kannMediaInfo = kannInfo;
        this.mediaEpisode = (MediaEpisode) getIntent().getSerializableExtra("MediaEpisode");
        this.episodeTitle = getIntent().getStringExtra("episodeTitle");
        // One player instance is built in code and shared by the control view and the presenter,
        // so both act on the same playback.
        this.videoView = new IjkVideoView(this);
        VideoCtrlView videoCtrlView = binding.ctrlView;
        videoCtrlView.setVideoView(videoView);
        presenter.setVideoView(videoView);
        // Pairs with the suspendControls call in loadMedia: controls unlock and loading hides only
        // once the player is prepared.
        videoView.setOnPreparedListener(player -> {
            resumeControls();
            hideLoading();
        });
        videoView.addPlayerListener(new VideoPlayerListener() {
            @Override
            public void onDuration(long duration) {
            }

            @Override
            public void onError(@NotNull String error, @Nullable Exception e) {
                ActiveTimeTracker.Companion.resetWithReason("onError");
            }

            @Override
            public void onSeekComplete() {
                scheduleControlsReset();
            }

            @Override
            public void onSeekStart(long startTime, long duration) {
                onSeekProgress(startTime, duration);
            }

            @Override
            public void onSpeedChanged(float speed) {
                binding.ctrlView.setSpeed(speed);
            }

            @Override
            public void onStart() {
                applyPlayStatus(true);
                ActiveTimeTracker.Companion.resetWithReason("onStart");
            }

            @Override
            public void onStop() {
                applyPlayStatus(false);
                ActiveTimeTracker.Companion.resetWithReason("onStop");
            }

            @Override
            public void onTimeChange(long current, long total) {
                // Seek-bar dragging suppresses presenter updates, so the subtitle position does
                // not jump while the user drags.
                if (isSeekBarTouching) {
                    ActiveTimeTracker.Companion.resetWithReason("isSeekBarTouching");
                    return;
                }
                ActiveTimeTracker.Companion.onTick(current);
                // Posted through the view so the presenter gets the time on the main thread.
                videoView.post(() -> presenter.onTimeChange(current, total));
            }

            @Override
            public void onVideoRenderingStart() {
                binding.ctrlView.hideRenderProgress();
            }

            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                binding.ctrlView.setVideoSize(videoWidth, videoHeight);
            }
        });
        binding.ctrlView.setCtrlCallback(new PlaybackCallback() {
            @Override
            public void onStart() {
                presenter.replayCurrentLine();
            }

            @Override
            public void onPrepared() {
                presenter.replayCurrentLine();
            }

            @Override
            public void onEpisodeSelected(@NotNull MediaEpisode episode, int index) {
                currentPlayPosition = index;
                saveProgress(null, null, null, null);
                playEpisode(episode);
            }

            @Override
            public void onPause() {
                presenter.playPreviousLine();
            }

            // Opens the subtitle options dialog, then posts EventPauseVideoBecauseCover, which
            // this activity's own handler turns into stopPlay.
            @Override
            public void onStop() {
                String currentTitle = binding.ctrlView.getCurrentTitle();
                String subtitleUri = presenter.getSubtitleUri();
                List<SubTitleFrame> allLines = presenter.getAllLines();
                new SubtitleOptionsDialog(PlayerActivity.this, currentTitle, subtitleUri == null ? "" : subtitleUri, allLines).show();
                EventBusHelper.INSTANCE.postEvent(new EventPauseVideoBecauseCover());
            }

            @Override
            public void onProgress(int progress) {
                if (videoView.getVideoDuration() > 0L) {
                    long value = progress;
                    if (value < videoView.getVideoDuration()) {
                        presenter.seekTo(value);
                    }
                }
            }

            @Override
            public void onComplete() {
                int screenOrientation = getResources().getConfiguration().orientation;
                if (screenOrientation != 1) {
                    setRequestedOrientation(1);
                } else {
                    setRequestedOrientation(6);
                }
            }

            @Override
            public void onBuffering() {
                if (presenter.isSpeedLocked()) {
                    return;
                }
                if (presenter != null) {
                    float speed = videoView.getSpeed();
                    View view = getLayoutInflater().inflate(2131492941, null, false);
                    TextView subTitleView = (TextView) view.findViewById(2131296999);
                    subTitleView.setText(String.valueOf(speed));
                    SeekBar sb = (SeekBar) view.findViewById(2131296786);
                    sb.setProgress(speedToProgress(speed));
                    sb.setOnSeekBarChangeListener(new SpeedSeekBarListener((int) (0.3F * 10), subTitleView, PlayerActivity.this, sb));
                    new MaterialAlertDialogBuilder(getActivity())
                            .setTitle("语速调整").setView(view)
                            .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                            .setOnDismissListener(dialog -> {
                                // Slow playback is a VIP feature once the free uses are spent
                                if (videoView.getSpeed() <= 0.9F && !VipFuncManager.INSTANCE.consumeFreeUse(3)) {
                                    videoView.setSpeed(1.0F);
                                    VipDialogHelper.INSTANCE.showVipDialog(PlayerActivity.this, 3);
                                }
                            }).show();
                    EventBusHelper.INSTANCE.postEvent(new EventPauseVideoBecauseCover());
                }
            }

            @Override
            public void onTitleChanged(@Nullable String episodeTitle) {
                String subtitleUri = presenter.getSubtitleUri();
                if (subtitleUri == null || StringsKt.isBlank(subtitleUri)) {
                    String title = getVideoFileName();
                    if (title != null) {
                        SearchSubTitleActivity.Companion.start(getActivity(), title, true, Companion.getLocalSubtitleRequestCode());
                    }
                } else {
                    Activity activity = getActivity();
                    MediaPlayInfo info = mediaPlayInfo;
                    SubTitleNoteListActivity.Companion.start(activity, subtitleUri, null,
                            info == null ? null : info.getName(), null, 0, true,
                            presenter.getPlayIndex() >= 0 ? presenter.getPlayIndex() : 0, null, null);
                }
            }

            @Override
            public void onFullscreenEnter() {
                presenter.switchLineVisible();
            }

            @Override
            public void onFullscreenExit() {
                presenter.playNextLine();
            }

            // This callback closes the activity.
            @Override
            public void onSeek() {
                finish();
            }

            @Override
            public void onRetry() {
                presenter.playPreviousLine();
            }

            @Override
            public void onSubtitleToggle() {
                if (presenter.hasSubLines()) {
                    presenter.toggleRecycleMode();
                } else {
                    ToastFactory.showError(getActivity(), "没有找到对应的字幕文件，请保证关联的字幕文件与视频文件名一致").show();
                }
            }
        });
        loadMedia();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        int current = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        int videoWidth = binding.ctrlView.getVideoWidth();
        int videoHeight = binding.ctrlView.getVideoHeight();
        videoView.onDestroy();
        ActiveTimeTracker.Companion.resetWithReason("onDestroy");
        // Runs off the main thread. saveProgress applies its own 3000 ms rule, while the
        // recently-watched record below only needs a positive position and duration, so one can be
        // written without the other.
        Function1<AnkoAsyncContext<PlayerActivity>, Unit> saveWatchRecordTask = context -> {
            saveProgress(current, duration, videoWidth, videoHeight);
            if (mediaPlayInfo != null && current > 0 && duration > 0) {
                // For mediaType 0, the record is keyed by video URI, and a non-low-contrast last
                // frame is scaled to 800 and saved as its cover.
                if (mediaType == 0) {
                    RecentlyWatchRecord cacheRecord = new RecentlyWatchRecord(mediaPlayInfo.getVideoUri());
                    RecentlyWatchRecordDao recentlyWatchRecordDao = RecentlyWatchRecordDao.INSTANCE;
                    RecentlyWatchRecord saveRecord = recentlyWatchRecordDao.saveProgress(cacheRecord, current, duration, currentPlayPosition);
                    if (saveRecord != null && lastFrame != null) {
                        BitmapUtils bitmapUtils = BitmapUtils.INSTANCE;
                        if (!bitmapUtils.isLowContrast(lastFrame)) {
                            // Save the last frame as the cover of the recently watched record
                            Bitmap scaledBitmap = bitmapUtils.scaleBitmap(lastFrame, 800);
                            // The cover name is the media title without spaces plus the current
                            // millisecond time, so each save writes a new file.
                            String fileName = StringsKt.replace(saveRecord.getMediaTitle(), " ", "", false) + "_"
                                    + System.currentTimeMillis() + ".jpg";
                            String imagePath = StoragePaths.Companion.getImagePath(fileName);
                            if (BitmapUtils.saveBitmap$default(bitmapUtils, scaledBitmap, imagePath, Bitmap.CompressFormat.JPEG, 0, 8, null)) {
                                // The old cover is deleted only after the new image is saved and
                                // the record updated, so the record never points at a removed
                                // file.
                                String last = saveRecord.getVideoCover();
                                saveRecord.setVideoCover(imagePath);
                                recentlyWatchRecordDao.update(saveRecord);
                                if (last != null && !StringsKt.isBlank(last)) {
                                    FileUtils.INSTANCE.deletePath(last);
                                }
                            }
                        }
                    }
                } else {
                    RecentlyWatchRecord record = null;
                    if (kannMediaInfo != null) {
                        List<MediaEpisode> episodeInfos = kannMediaInfo.getEpisodeInfos();
                        if (episodeInfos != null && !episodeInfos.isEmpty()) {
                            // For other media types, the record is built from the episode at
                            // currentPlayPosition; the index must lie inside the list.
                            MediaEpisode episode = episodeInfos.get(currentPlayPosition);
                            if (episode != null) {
                                record = new RecentlyWatchRecord(kannMediaInfo, episode, currentPlayPosition);
                            }
                        }
                    }
                    if (record != null) {
                        RecentlyWatchRecordDao.INSTANCE.saveProgress(record, current, duration, currentPlayPosition);
                    }
                }
            }
            // Releases the frame whether or not it was saved.
            lastFrame = null;
            return Unit.INSTANCE;
        };
        AsyncKt.doAsync(this, null, saveWatchRecordTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventAccountChanged event) {
        if (!this.isControllersEnabled && AccountManager.INSTANCE.getCurrentAccount() != null) {
            KannMediaInfo info = this.kannMediaInfo;
            if (info != null) {
                info.isFreeOrPurchased(new Result<Boolean>() {
                    @Override
                    public void onResult(@Nullable Boolean isFreeOrPurchased) {
                        if (NumberUtils.isTrue(isFreeOrPurchased)) {
                            resumeControls();
                            binding.layoutRoot.postDelayed(() -> presenter.startPlay(), 100L);
                        }
                    }

                    @Override
                    public void onError(@Nullable String type, @Nullable Exception e) {
                        resumeControls();
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventPauseVideoBecauseCover event) {
        // Pauses whenever another component covers the player, including the dialogs this activity
        // opens itself.
        presenter.stopPlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventSubTitleFrameIndexUpdated event) {
        presenter.setTimeOffset(event.getIndex().getTimeOffsetMs());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventSubTitleFrameUpdated event) {
        presenter.updateFrame(event.getFrame());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventSubTitleItemClicked event) {
        // Seeks only when the clicked item belongs to the loaded subtitle; Objects.equals also
        // treats two null URIs as equal.
        if (Objects.equals(event.getSubtitleUri(), presenter.getSubtitleUri())) {
            presenter.seekTo(event.getFrame().getStartTime());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventDownloadInfoUpdated event) {
        // On status 2 for the URL being played, the player switches to the local file path,
        // restarts, and seeks back to the captured position when that position is above 0.
        if (event.getDownloadInfo().getStatus() == 2) {
            MediaPlayInfo info = this.mediaPlayInfo;
            if (Objects.equals(info == null ? null : info.getVideoUri(), event.getDownloadInfo().getUrl())) {
                long position = videoView.getVideoCurrentTime();
                videoView.setVideoPath(event.getDownloadInfo().getFilePath());
                binding.ctrlView.showRenderProgress();
                presenter.startPlay();
                if (position > 0L) {
                    presenter.seekTo(position);
                }
                ToastFactory.showInfo(this, "已切换到下载的本地文件").show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventExportAudio event) {
        KannMediaInfo info = this.kannMediaInfo;
        MediaEpisode episode;
        List<MediaEpisode> episodeInfos;
        if (info != null && (episodeInfos = info.getEpisodeInfos()) != null) {
            episode = episodeInfos.get(this.currentPlayPosition);
        } else {
            episode = null;
        }
        if (episode != null && Objects.equals(episode.getId(), event.getEpisodeId())) {
            String audioUrl = episode.getAudioUrl();
            if (audioUrl != null && !StringsKt.isBlank(audioUrl)) {
                showLoading("");
                String url = episode.getAudioUrl();
                AsyncKt.doAsync(this, null, new MediaDownloadAction(url != null ? url : "", this, episode));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventExportAudioAndSub event) {
        KannMediaInfo info = this.kannMediaInfo;
        MediaEpisode episode;
        List<MediaEpisode> episodeInfos;
        if (info != null && (episodeInfos = info.getEpisodeInfos()) != null) {
            episode = episodeInfos.get(this.currentPlayPosition);
        } else {
            episode = null;
        }
        if (episode != null && Objects.equals(episode.getId(), event.getEpisodeId())) {
            showLoading("");
            MediaEpisode exportEpisode = episode;
            Function1<AnkoAsyncContext<PlayerActivity>, Unit> exportTask = context -> {
                StoragePaths.Companion paths = StoragePaths.Companion;
                String audioPath = exportAudioFile(exportEpisode, paths.getAudioExportDir());
                Ref.ObjectRef<String> subtitlePath = new Ref.ObjectRef<>();
                // The subtitle is only exported once the audio was exported
                if (audioPath != null && !StringsKt.isBlank(audioPath)) {
                    subtitlePath.element = exportSubtitleFile(true, paths.getSubtitleExportDir());
                }
                AsyncKt.uiThread(context, new AudioAndSubExportResult(this, audioPath, subtitlePath));
                return Unit.INSTANCE;
            };
            AsyncKt.doAsync(this, null, exportTask);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventExportSubtitle event) {
        KannMediaInfo info = this.kannMediaInfo;
        MediaEpisode episode;
        List<MediaEpisode> episodeInfos;
        if (info != null && (episodeInfos = info.getEpisodeInfos()) != null) {
            episode = episodeInfos.get(this.currentPlayPosition);
        } else {
            episode = null;
        }
        if (episode != null && Objects.equals(episode.getId(), event.getEpisodeId())) {
            List<SubTitleFrame> allSubLines = presenter.getAllLines();
            if (allSubLines != null && !allSubLines.isEmpty()) {
                showLoading("");
                Function1<AnkoAsyncContext<PlayerActivity>, Unit> exportTask = context -> {
                    String subtitlePath = exportSubtitleFile(false, StoragePaths.Companion.getSubtitleExportDir());
                    AsyncKt.uiThread(context, new SubtitleExportResult(this, subtitlePath != null));
                    return Unit.INSTANCE;
                };
                AsyncKt.doAsync(this, null, exportTask);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventKannMediaPurchase event) {
        String mediaId = event.getMediaId();
        KannMediaInfo kannMedia = this.kannMediaInfo;
        if (Objects.equals(mediaId, kannMedia == null ? null : kannMedia.getId())) {
            resumeControls();
        }
    }

    @Override
    public void onPause() {
        try {
            long current = videoView.getVideoCurrentTime();
            int duration = videoView.getDuration();
            if (current > 1000L && current < duration * 0.9) {
                this.lastFrame = videoView.getCurrentFrame();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The assignment records whether the player was running and stops it in one step, for
        // onResume to read.
        if (this.wasPlaying = videoView.isPlaying()) {
            presenter.stopPlay();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.wasPlaying) {
            presenter.startPlay();
            this.wasPlaying = false;
        }
    }

    public final String getAudioFileName(MediaEpisode episode) {
        // Joins the base export name, a dot, and the extension FileUtils extracts from the audio
        // URL; a null URL is passed as "".
        String audioUrl = episode.getAudioUrl();
        String url = audioUrl == null ? "" : audioUrl;
        String extension = FileUtils.INSTANCE.getExtension(url);
        return getBaseFileName() + "." + extension;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * When bit 2 is set in mask, the position becomes null, so openMediaInfo looks it up from
         * the saved episode record.
         */
        public static void openMediaInfo$default(Companion companion, KannMediaInfo mediaInfo, Integer currentPlayPosition, int mask, Object marker) {
            companion.openMediaInfo(mediaInfo, (mask & 2) != 0 ? null : currentPlayPosition);
        }

        /**
         * When bit 4 is set in mask, the position defaults to 0.
         */
        public static void openEpisode$default(Companion companion, MediaEpisode episode, String episodeTitle, int currentPlayPosition, int mask, Object marker) {
            companion.openEpisode(episode, episodeTitle, (mask & 4) != 0 ? 0 : currentPlayPosition);
        }

        public final int getAudioRequestCode() {
            return PlayerActivity.REQUEST_EXPORT_AUDIO;
        }

        public final int getExportSubtitleRequestCode() {
            return PlayerActivity.REQUEST_EXPORT_SUBTITLE;
        }

        public final int getLocalSubtitleRequestCode() {
            return PlayerActivity.REQUEST_LOCAL_SUBTITLE;
        }

        /**
         * A guest with 1800000 ms of active time gets ensureLoggedIn instead of the player.
         * Otherwise the start position is the given one, or for series the saved episode position
         * or 0, and 0 for other media. The activity starts from the top activity with MediaType 1;
         * with no top activity nothing happens.
         */
        public final void openMediaInfo(@NotNull KannMediaInfo mediaInfo, @Nullable Integer currentPlayPosition) {
            // Guests must log in after 30 minutes of watching
            if (AccountManager.INSTANCE.getCurrentAccount() == null && ActiveTimeTracker.Companion.getActiveMillis() >= 1800000L) {
                MediaUtilsKt.ensureLoggedIn();
                return;
            }
            int startPosition;
            if (currentPlayPosition == null) {
                if (mediaInfo.isSeriesMedia()) {
                    String mediaId = mediaInfo.getId();
                    MediaEpisodeRecord record = MediaEpisodeRecordDao.INSTANCE.findByMediaId(mediaId);
                    startPosition = NumberUtils.orZero(record == null ? null : Integer.valueOf(record.getEpisodePosition())).intValue();
                } else {
                    startPosition = 0;
                }
            } else {
                startPosition = currentPlayPosition;
            }
            Activity topActivity = ActivityStack.INSTANCE.getTopActivity();
            if (topActivity != null) {
                AnkoInternals.internalStartActivity(topActivity, PlayerActivity.class,
                        new Pair[]{TuplesKt.to("MediaType", 1), TuplesKt.to("MediaInfo", mediaInfo),
                        TuplesKt.to("CurrentPlayPosition", startPosition)});
            }
        }

        /**
         * Launches with MediaType 0 and a fresh MediaPlayInfo, so loadMedia takes the plain
         * play-info branch.
         */
        public final void openVideoUri(@NotNull String videoUri, @Nullable String name) {
            Activity topActivity = ActivityStack.INSTANCE.getTopActivity();
            if (topActivity != null) {
                AnkoInternals.internalStartActivity(topActivity, PlayerActivity.class,
                        new Pair[]{TuplesKt.to("MediaType", 0),
                        TuplesKt.to("MediaPlayInfo", new MediaPlayInfo(videoUri, name, false))});
            }
        }

        /**
         * Launches with MediaType 1 and no MediaInfo extra, so loadMedia takes the episode branch
         * and fetches the parent media afterwards.
         */
        public final void openEpisode(@NotNull MediaEpisode episode, @Nullable String episodeTitle, int currentPlayPosition) {
            Activity topActivity = ActivityStack.INSTANCE.getTopActivity();
            if (topActivity != null) {
                AnkoInternals.internalStartActivity(topActivity, PlayerActivity.class,
                        new Pair[]{TuplesKt.to("MediaType", 1), TuplesKt.to("MediaEpisode", episode),
                        TuplesKt.to("episodeTitle", episodeTitle), TuplesKt.to("CurrentPlayPosition", currentPlayPosition)});
            }
        }
    }
}

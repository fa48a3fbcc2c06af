/*
 * Persists one "recently watched" entry per media item as an ObjectBox entity, built either from
 * an online media item with a chosen episode or from a local video file path. The two public
 * building constructors set type to 1 or 0 and fill typeInfo to match: JSON of the episode for
 * type 1, the raw file path for type 0. Readers must check type before interpreting typeInfo.
 * watchTime, videoPlayTime and videoDuration are never set by a constructor, so callers fill them
 * through setters before saving.
 */
package com.jallarix.kankan.model;

import app.media.JsonUtil;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Entity
public final class RecentlyWatchRecord {
    public RecentlyWatchRecord() {
    }

    /**
     * Builds a type-1 record; a null media id is stored as "" so the non-null mediaId field holds.
     */
    public RecentlyWatchRecord(@NotNull KannMediaInfo mediaInfo, @NotNull MediaEpisode mediaEpisode, int episodePosition) {
        this();
        String id = mediaInfo.getId();
        this.mediaId = id == null ? "" : id;
        // The suffix shows the episode as one-based for series only. For example, title "Show"
        // with episodePosition 2 becomes "Show — 3"; a non-series title is kept unchanged.
        this.mediaTitle = mediaInfo.getTitle() + (mediaInfo.isSeriesMedia() ? " — " + (episodePosition + 1) : "");
        // The cover falls back from coverUrl to posterUrl and then to "", so videoCover is never
        // null.
        String coverUrl = mediaInfo.getCoverUrl();
        if (coverUrl == null) {
            coverUrl = mediaInfo.getPosterUrl();
            if (coverUrl == null) {
                coverUrl = "";
            }
        }
        this.videoCover = coverUrl;
        this.type = 1;
        // The whole episode is serialized so it can be rebuilt later from typeInfo when type is 1.
        this.typeInfo = JsonUtil.toJson(mediaEpisode);
        this.episodePosition = episodePosition;
    }

    // Default-argument variant: episodePosition falls back to 0 when its mask bit is set.
    public RecentlyWatchRecord(KannMediaInfo mediaInfo, MediaEpisode mediaEpisode, int episodePosition, int mask, DefaultConstructorMarker marker) {
        // With mask 4 the passed position is ignored and 0 is used; with mask 0 the passed value
        // is kept.
        this(mediaInfo, mediaEpisode, (mask & 4) != 0 ? 0 : episodePosition);
    }

    /**
     * ObjectBox assigns this id when the record is first stored; 0 marks a record not yet stored.
     */
    @Id
    private long id;
    /**
     * Uniqueness keeps one row per media id or local path.
     */
    @Unique
    @NotNull
    private String mediaId = "";
    @NotNull
    private String mediaTitle = "";
    @NotNull
    private String videoCover = "";
    private long watchTime;
    private long videoPlayTime;
    private long videoDuration;
    /**
     * 1 means an online episode and 0 means a local file; this choice decides how typeInfo is
     * read.
     */
    private int type;
    @Nullable
    private String typeInfo;
    private int episodePosition;

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    @NotNull
    public final String getMediaId() {
        return this.mediaId;
    }

    public final void setMediaId(@NotNull String mediaId) {
        this.mediaId = mediaId;
    }

    @NotNull
    public final String getMediaTitle() {
        return this.mediaTitle;
    }

    public final void setMediaTitle(@NotNull String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    @NotNull
    public final String getVideoCover() {
        return this.videoCover;
    }

    public final void setVideoCover(@NotNull String videoCover) {
        this.videoCover = videoCover;
    }

    public final long getWatchTime() {
        return this.watchTime;
    }

    public final void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    public final long getVideoPlayTime() {
        return this.videoPlayTime;
    }

    public final void setVideoPlayTime(long videoPlayTime) {
        this.videoPlayTime = videoPlayTime;
    }

    public final long getVideoDuration() {
        return this.videoDuration;
    }

    public final void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    @Nullable
    public final String getTypeInfo() {
        return this.typeInfo;
    }

    public final void setTypeInfo(@Nullable String typeInfo) {
        this.typeInfo = typeInfo;
    }

    public final int getEpisodePosition() {
        return this.episodePosition;
    }

    public final void setEpisodePosition(int episodePosition) {
        this.episodePosition = episodePosition;
    }

    /**
     * Builds a type-0 record in which the path serves as both the key and typeInfo. For example,
     * "/videos/movie.mp4" gets the title "movie.mp4", and the cover stays "".
     */
    public RecentlyWatchRecord(@NotNull String localVideoPath) {
        this();
        this.mediaId = localVideoPath;
        String name = new File(localVideoPath).getName();
        this.mediaTitle = name;
        this.type = 0;
        this.typeInfo = localVideoPath;
    }
}

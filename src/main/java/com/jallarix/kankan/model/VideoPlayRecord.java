/*
 * Stores the playback progress of one video, keyed by its URL, together with its duration and
 * frame size, as an ObjectBox entity. The URL is unique and indexed, so a saved position can be
 * looked up by URL, and each URL keeps a single row. ObjectBox assigns the id when the record is
 * stored.
 */
package com.jallarix.kankan.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Unique;

import org.jetbrains.annotations.NotNull;

@Entity
public final class VideoPlayRecord {
    @Id
    private long id;
    /**
     * Being unique and indexed makes the URL the lookup key and limits storage to one row per
     * video.
     */
    @Unique
    @Index
    @NotNull
    private String videoUrl = "";
    /**
     * This is the last saved playback position, kept in the same time unit as duration.
     */
    private long currentTime;
    private long duration;
    /**
     * The frame size is saved with the progress so it is known without decoding the video.
     */
    private int videoWidth;
    private int videoHeight;

    public VideoPlayRecord() {
    }

    public VideoPlayRecord(@NotNull String videoUrl, long currentTime, long duration, int videoWidth, int videoHeight) {
        this();
        this.videoUrl = videoUrl;
        this.currentTime = currentTime;
        this.duration = duration;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    @NotNull
    public final String getVideoUrl() {
        return this.videoUrl;
    }

    public final void setVideoUrl(@NotNull String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public final long getCurrentTime() {
        return this.currentTime;
    }

    public final void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final int getVideoWidth() {
        return this.videoWidth;
    }

    public final void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public final int getVideoHeight() {
        return this.videoHeight;
    }

    public final void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}

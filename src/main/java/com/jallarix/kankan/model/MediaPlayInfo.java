/*
 * Holds what is needed to play one video: its location, a display name, subtitle paths in a
 * string-keyed map, an icon URL and two flags. One constructor builds it from an episode and
 * title. The other builds it from a path with at most one subtitle file.
 * getVideoUriFirstDownloaded returns a finished download's local file instead of videoUri when
 * isKann is set, and getAllLanguageSubtitles passes the subtitle map to
 * MediaUtilsKt.filterByLanguage. All fields can change later through the setters, so results
 * reflect the latest values.
 */
package com.jallarix.kankan.model;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.http.callback.MediaUtilsKt;
import app.http.callback.DownloadManager;

import util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaPlayInfo implements Serializable {

    /**
     * Defaults to true. The episode constructor sets it true again, and the path constructor
     * copies its argument.
     */
    private boolean isKann = true;

    @Nullable
    private String name;

    @NotNull
    private String videoUri;

    @Nullable
    private HashMap<String, String> subtitleUris;

    private boolean isSubtitleEditable;

    @Nullable
    private String iconUrl;

    public MediaPlayInfo(@NotNull MediaEpisode episode, @NotNull String title,
                         @Nullable KannMediaInfo kannMediaInfo) {
        super();
        String mediaUrl = episode.getMediaUrl();
        // A null media URL becomes an empty string so that videoUri stays non-null.
        this.videoUri = mediaUrl == null ? "" : mediaUrl;
        this.name = title;
        // The episode's map is stored directly. It may be null, and no single-entry map is built
        // here.
        this.subtitleUris = episode.getSubs();
        this.isKann = true;
        this.isSubtitleEditable = true;

        // iconUrl is set only when kannMediaInfo is given; otherwise it stays null.
        if (kannMediaInfo != null) {
            setIconUrl(kannMediaInfo.getCoverUrl());
        }
    }

    public MediaPlayInfo(@NotNull String videoUri, @Nullable String subtitlePath, boolean isKann) {
        super();
        this.videoUri = videoUri;
        // A null or empty subtitle path leaves subtitleUris null and isSubtitleEditable false.
        if (subtitlePath != null && !StringUtils.isEmpty(subtitlePath)) {
            HashMap<String, String> subtitle = new HashMap<>();
            // The one subtitle becomes the map's only entry, under an empty key.
            subtitle.put("",subtitlePath);
            subtitleUris = subtitle;
            // Editing is allowed only if the path names a file that exists when the object is
            // built.
            if (new File(subtitlePath).exists()) {
                this.isSubtitleEditable = true;
            }
        }
        // The name is the last path segment; for example "/sdcard/a/movie.mp4" gives "movie.mp4".
        this.name = new File(videoUri).getName();
        this.isKann = isKann;
    }

    @NotNull
    public final LinkedHashMap<String, String> getAllLanguageSubtitles(@NotNull String translateLanguage) {
        // subtitleUris may be null and is passed as it is.
        return MediaUtilsKt.filterByLanguage(subtitleUris,translateLanguage);
    }

    @Nullable
    public final String getIconUrl() {
        return iconUrl;
    }

    @Nullable
    public final String getName() {
        return name;
    }

    @Nullable
    public final HashMap<String, String> getSubtitleUris() {
        return subtitleUris;
    }

    @NotNull
    public final String getVideoUri() {
        return videoUri;
    }

    @NotNull
    public final String getVideoUriFirstDownloaded() {
        // Only items with isKann set look up a download; the others return videoUri directly.
        if (isKann()) {
            DownloadInfo downloadInfo = DownloadManager.Companion.findDownload(videoUri);
            // A download is used only if its status equals 2 and its file still exists on disk;
            // every other case falls through to videoUri.
            if (downloadInfo != null && downloadInfo.getStatus() == 2) {
                String filePath = downloadInfo.getFilePath();
                File fileDownloaded = new File(filePath);
                if (fileDownloaded.exists()) {
                    return filePath;
                }
            }
        }
        return videoUri;
    }

    public final boolean isKann() {
        return isKann;
    }

    public final boolean isLocalVideo() {
        File video = new File(videoUri);
        // True only when isKann is false and videoUri names an existing file.
        return !isKann && video.exists();
    }

    public final boolean isSubtitleEditable() {
        return isSubtitleEditable;
    }

    public final void setIconUrl(@Nullable String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setKann(boolean isKann) {
        this.isKann = isKann;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setSubtitleEditable(boolean isSubtitleEditable) {
        this.isSubtitleEditable = isSubtitleEditable;
    }

    public final void setSubtitleUris(@Nullable HashMap<String, String> subtitleUris) {
        this.subtitleUris = subtitleUris;
    }

    public final void setVideoUri(@NotNull String videoUri) {
        this.videoUri = videoUri;
    }
}

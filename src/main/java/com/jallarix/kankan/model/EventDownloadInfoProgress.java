/*
 * Pairs a url with a Long array of progress values; the array is stored and returned as the same
 * reference, so its contents can still change after the event is built.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.NotNull;

public final class EventDownloadInfoProgress {
    @NotNull
    private final String url;
    @NotNull
    private final Long[] progress;


    public EventDownloadInfoProgress(@NotNull String url, @NotNull Long[] progress) {
        this.url = url;
        this.progress = progress;
    }

    @NotNull
    public final Long[] getProgress() {
        return this.progress;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }
}

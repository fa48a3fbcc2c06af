/*
 * Immutable event that identifies the item only by its url string, not by a DownloadInfo object.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.NotNull;

public final class EventDownloadInfoDeleted {
    @NotNull
    private final String url;

    public EventDownloadInfoDeleted(@NotNull String url) {
        this.url = url;

    }

    @NotNull
    public final String getUrl() {
        return url;
    }
}

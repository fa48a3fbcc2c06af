/*
 * Immutable event holding one DownloadInfo reference, set once in the constructor and returned
 * unchanged by its getter.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.NotNull;

public final class EventDownloadInfoUpdated {
    @NotNull
    private final DownloadInfo downloadInfo;

    public EventDownloadInfoUpdated(@NotNull DownloadInfo downloadInfo) {

        this.downloadInfo = downloadInfo;

    }

    @NotNull
    public final DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }
}

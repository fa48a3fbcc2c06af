/*
 * Immutable event holding one DownloadInfo, set once in the constructor; receivers get the same
 * object reference, so later changes to that object show through.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.NotNull;

public final class EventDownloadInfoCreated {
    @NotNull
    private final DownloadInfo downloadInfo;

    public EventDownloadInfoCreated(@NotNull DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;

    }

    @NotNull
    public final DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }
}

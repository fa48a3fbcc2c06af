/*
 * Immutable event carrying only an episode id string, which is set at construction and cannot be
 * changed.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.NotNull;

public final class EventExportAudioAndSub {
    @NotNull
    private final String episodeId;

    public EventExportAudioAndSub(@NotNull String episodeId) {

        this.episodeId = episodeId;

    }

    @NotNull
    public final String getEpisodeId() {
        return episodeId;
    }
}

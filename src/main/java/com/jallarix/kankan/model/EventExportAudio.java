/*
 * Immutable event carrying only an episode id string, which is set at construction and never
 * changed.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.NotNull;

public final class EventExportAudio {
    @NotNull
    private final String episodeId;

    public EventExportAudio(@NotNull String episodeId) {

        this.episodeId = episodeId;

    }

    @NotNull
    public final String getEpisodeId() {
        return episodeId;
    }
}

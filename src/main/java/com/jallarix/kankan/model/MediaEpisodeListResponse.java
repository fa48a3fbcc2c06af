/*
 * Adds a nullable list of MediaEpisode as the payload on top of the fields inherited from
 * BaseResponseInfo; data stays null until setData is called.
 */
package com.jallarix.kankan.model;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MediaEpisodeListResponse extends BaseResponseInfo {

    @Nullable
    private List<MediaEpisode> data;

    public MediaEpisodeListResponse() {
        super();
    }

    @Nullable
    public final List<MediaEpisode> getData() {
        return this.data;
    }

    public final void setData(
        @Nullable final List<MediaEpisode> data
    ) {
        this.data = data;
    }
}

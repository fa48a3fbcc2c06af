/*
 * Adds a nullable KannMediaInfo payload to the fields inherited from BaseResponseInfo; data stays
 * null until setData is called.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class KannMediaInfoResponse extends BaseResponseInfo {

    @Nullable
    private KannMediaInfo data;

    public KannMediaInfoResponse() {
        super();
    }

    @Nullable
    public final KannMediaInfo getData() {
        return this.data;
    }

    public final void setData(
        @Nullable final KannMediaInfo data
    ) {
        this.data = data;
    }
}

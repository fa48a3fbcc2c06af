/*
 * Adds a nullable HomeInfo payload to the fields inherited from BaseResponseInfo; data stays null
 * until setData is called.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

/*
* home response json
* */
public class HomeInfoResponse extends BaseResponseInfo {

    @Nullable
    private HomeInfo data;

    public HomeInfoResponse() {
        super();
    }

    @Nullable
    public final HomeInfo getData() {
        return this.data;
    }

    public final void setData(
        @Nullable final HomeInfo data
    ) {
        this.data = data;
    }
}

/*
 * Callback interface that delivers a single non-null String result to onResult.
 */
package app.util2;

import org.jetbrains.annotations.NotNull;

public interface LineCallback {
    void onResult(@NotNull String context);
}

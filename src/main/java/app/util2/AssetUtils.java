/*
 * Opens a file from the app's assets through the context held by ContextHolder, returning null if
 * it cannot be opened.
 */
package app.util2;

import android.content.res.AssetManager;

import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AssetUtils {
    @NotNull
    public static final AssetUtils instance = new AssetUtils();

    @Nullable
    public final InputStream readAsset(@NotNull String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        AssetManager manager = ContextHolder.instance.getContext().getAssets();
        Intrinsics.checkNotNullExpressionValue(manager, "ContextHolder.getContext().assets");

        try {
            return manager.open(path);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}

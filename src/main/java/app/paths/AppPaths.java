/*
 * Works out the app's storage directories once, when the class initializes, and keeps them as
 * constant strings. The root is the external files directory when the context offers one,
 * otherwise the internal files directory. The cache and resource folders are built under that
 * root, and each stored path is the value returned by ensureFolder.
 */
package app.paths;

import kotlin.jvm.internal.Intrinsics;
import app.util2.ContextHolder;
import app.util2.FileUtils;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class AppPaths {
    @NotNull
    public static final String cacheDir;
    @NotNull
    public static final AppPaths INSTANCE = new AppPaths();
    @NotNull
    public static final String resourceDir;
    @NotNull
    public static final String rootDir;

    static {
        FileUtils fileUtils = FileUtils.INSTANCE;
        ContextHolder contextHolder = ContextHolder.instance;
        // Prefer the external files directory, fall back to the internal one
        File externalFilesDir = contextHolder.getContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and that null
        // sends the choice to the internal files directory.
        String absolutePath = externalFilesDir == null ? null : externalFilesDir.getAbsolutePath();
        String absolutePath2 = absolutePath == null ? contextHolder.getContext().getFilesDir().getAbsolutePath() : absolutePath;
        Intrinsics.checkNotNullExpressionValue(absolutePath2, "ContextHolder.getContext…t().filesDir.absolutePath");
        // rootDir stores what ensureFolder returned, not the raw path, and the subfolders below
        // are built from that returned string.
        String ensureFolder = fileUtils.ensureFolder(absolutePath2);
        rootDir = ensureFolder;
        // Paths are joined with a plain slash, so a root of /x/files gives /x/files/cache/de.
        cacheDir = fileUtils.ensureFolder(Intrinsics.stringPlus(ensureFolder, "/cache/de"));
        resourceDir = fileUtils.ensureFolder(Intrinsics.stringPlus(ensureFolder, "/LocalResources"));
    }

    @NotNull
    public final String getRootDir() {
        return rootDir;
    }

    @NotNull
    public final String getCacheDir() {
        return cacheDir;
    }

    @NotNull
    public final String getResourceDir() {
        return resourceDir;
    }

    @NotNull
    public final String getZimukuDir() {
        // Unlike the other getters, this one builds its path and calls ensureFolder on every call
        // instead of reading a stored field.
        return FileUtils.INSTANCE.ensureFolder(Intrinsics.stringPlus(resourceDir, "/zimuku"));
    }
}

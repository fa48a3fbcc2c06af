/*
 * Builds the app's folder layout under the AppPaths root when the class is first loaded. Each
 * folder is created through FileUtils.ensureFolder, and the returned path is kept in a static
 * field. The Companion getters return those fields. The image, media and subtitle folders under
 * the cache folder are instead rebuilt and ensured on every call, not stored.
 */
package app.common;

import app.util2.FileUtils;

import app.paths.AppPaths;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

//主文件夹下的子文件夹
public final class StoragePaths {
    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    public static final String cacheDir;
    @NotNull
    public static final String cacheDownloadDir;
    @NotNull
    public static final String dbDir;
    @NotNull
    public static final String downloadDir;
    @NotNull
    public static final String linkedSubtitleDir;
    @NotNull
    public static final String logDir;
    /**
     * Declared with an initializer above the static block, so it is set before the block reads it,
     * since Java runs static initializers in source order.
     */
    @NotNull
    public static final String rootDir = AppPaths.INSTANCE.getRootDir();

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @NotNull
        public final String getCacheDir() {
            return StoragePaths.cacheDir;
        }

        @NotNull
        public final String getDbDir() {
            return StoragePaths.dbDir;
        }

        @NotNull
        public final String getCacheDownloadDir() {
            return StoragePaths.cacheDownloadDir;
        }

        @NotNull
        public final String getDownloadDir() {
            return StoragePaths.downloadDir;
        }

        @NotNull
        public final String getImageDir() {
            // Not cached: ensureFolder runs again on each call, as it does in the media and
            // subtitle getters.
            return FileUtils.INSTANCE.ensureFolder(Intrinsics.stringPlus(getCacheDir(), "/image"));
        }

        @NotNull
        public final String getMediaDir() {
            return FileUtils.INSTANCE.ensureFolder(Intrinsics.stringPlus(getCacheDir(), "/media"));
        }

        @NotNull
        public final String getSubtitleDir() {
            return FileUtils.INSTANCE.ensureFolder(Intrinsics.stringPlus(getCacheDir(), "/subtitle"));
        }

        @NotNull
        public final String getImagePath(@NotNull String imageName) {
            // Fails fast on a null imageName before anything touches the file system.
            Intrinsics.checkNotNullParameter(imageName, "imageName");
            // For an image folder of R/cache/image and an imageName of a.png, the result is
            // R/cache/image/a.png.
            return getImageDir() + "/" + imageName;
        }

        @NotNull
        public final String getLogDir() {
            return StoragePaths.logDir;
        }

        @NotNull
        public final String getLinkedSubtitleDir() {
            return StoragePaths.linkedSubtitleDir;
        }
    }

    public static final String getCacheDir$cp() {
        return cacheDir;
    }

    public static final String getCacheDownloadDir$cp() {
        return cacheDownloadDir;
    }

    public static final String getDbDir$cp() {
        return dbDir;
    }

    public static final String getDownloadDir$cp() {
        return downloadDir;
    }

    public static final String getLinkedSubtitleDir$cp() {
        return linkedSubtitleDir;
    }

    public static final String getLogDir$cp() {
        return logDir;
    }

    static {
        FileUtils fileHelper = FileUtils.INSTANCE;
        String dbPath = fileHelper.ensureFolder(Intrinsics.stringPlus(rootDir, "/db"));
        dbDir = dbPath;
        String cachePath = fileHelper.ensureFolder(Intrinsics.stringPlus(rootDir, "/cache"));
        cacheDir = cachePath;
        String downloadPath = fileHelper.ensureFolder(Intrinsics.stringPlus(rootDir, "/download"));
        downloadDir = downloadPath;
        // These two are nested under the cache folder, so they must follow the cachePath
        // assignment.
        cacheDownloadDir = fileHelper.ensureFolder(Intrinsics.stringPlus(cachePath, "/download"));
        logDir = fileHelper.ensureFolder(Intrinsics.stringPlus(cachePath, "/log"));
        // Creates this folder but keeps no field for it, and no getter here returns its path.
        fileHelper.ensureFolder(Intrinsics.stringPlus(cachePath, "/MediaCopy"));
        // Sits directly under the root beside db, cache and download, not under the cache folder.
        linkedSubtitleDir = fileHelper.ensureFolder(Intrinsics.stringPlus(rootDir, "/linkedSubtitle"));
    }
}

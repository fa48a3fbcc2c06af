package app.common;

import app.util2.FileHelper;

import app.paths.AppPaths;

import app.internal.DefaultConstructorMarker;
import app.internal.ParamChecks;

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
     * This initializer appears above the static block and so runs first. The block below reads
     * rootDir and would see null if it were moved above this line.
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
            // ensureFolder runs on every call rather than being cached, so a deleted folder is
            // recreated on the next access.
            return FileHelper.INSTANCE.ensureFolder(ParamChecks.stringPlus(getCacheDir(), "/image"));
        }

        @NotNull
        public final String getMediaDir() {
            return FileHelper.INSTANCE.ensureFolder(ParamChecks.stringPlus(getCacheDir(), "/media"));
        }

        @NotNull
        public final String getSubtitleDir() {
            return FileHelper.INSTANCE.ensureFolder(ParamChecks.stringPlus(getCacheDir(), "/subtitle"));
        }

        @NotNull
        public final String getImagePath(@NotNull String imageName) {
            ParamChecks.checkNotNullParameter(imageName, "imageName");
            // For example, imageName "a.png" gives the image folder followed by "/a.png".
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
        // Runs on the first access to this class and touches the filesystem. If a folder cannot be
        // made, class initialization fails.
        FileHelper fileHelper = FileHelper.INSTANCE;
        String dbPath = fileHelper.ensureFolder(ParamChecks.stringPlus(rootDir, "/db"));
        dbDir = dbPath;
        String cachePath = fileHelper.ensureFolder(ParamChecks.stringPlus(rootDir, "/cache"));
        cacheDir = cachePath;
        String downloadPath = fileHelper.ensureFolder(ParamChecks.stringPlus(rootDir, "/download"));
        downloadDir = downloadPath;
        // cachePath must be set before this line. The download, log and MediaCopy folders are
        // nested inside the cache folder.
        cacheDownloadDir = fileHelper.ensureFolder(ParamChecks.stringPlus(cachePath, "/download"));
        logDir = fileHelper.ensureFolder(ParamChecks.stringPlus(cachePath, "/log"));
        // The folder is only created here; its path is not stored in any field.
        fileHelper.ensureFolder(ParamChecks.stringPlus(cachePath, "/MediaCopy"));
        linkedSubtitleDir = fileHelper.ensureFolder(ParamChecks.stringPlus(rootDir, "/linkedSubtitle"));
    }
}

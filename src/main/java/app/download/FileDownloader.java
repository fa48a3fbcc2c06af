/*
 * Copies a source, opened from a string through UriUtil, into a local file, by default one under
 * the app cache directory named by the MD5 of the source string. download and saveStream are the
 * entry points. Each returns the destination at once when a file over 100 bytes already exists
 * there, and otherwise hands the stream to writeStream. writeStream pushes the bytes through a
 * DataCryptionUtil into a temporary file, reports progress, stops when the listener reports
 * cancellation, and renames the temporary file into place only when enough bytes arrived. Both
 * entry points ask for the temporary file to be deleted first, so they always write from offset
 * zero.
 */
package app.download;

import com.jallarix.common.util.DataCryptionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Ref;

import kotlin.text.StringsKt;

import app.paths.AppPaths;

import app.util2.AppLogger;
import app.util2.FileUtils;
import app.util2.Md5Util;
import app.utils2.UriUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileDownloader {
    @NotNull
    public static final FileDownloader INSTANCE = new FileDownloader();

    @NotNull
    public final String getCachePath(@NotNull String srcPath) {
        // The same source string always maps to the same cache file, and the name carries no
        // extension.
        return AppPaths.INSTANCE.getCacheDir() + "/" + Md5Util.INSTANCE.md5(srcPath);
    }

    // Writes into "<dest>.cache", resuming from its current length when the stream can skip, and renames it to destFile once complete.
    public final boolean writeStream(@Nullable InputStream srcStream, int totalLength, @NotNull File destFile, boolean delExist, boolean canDeCrypt, @Nullable Downloader.ProgressListener progressListener) throws IOException {
        // A null stream returns false before any file is created or deleted.
        if (srcStream == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            File destFileTemp = new File(destFile.getAbsolutePath() + ".cache");
            // With delExist the previous partial file is dropped, so the length check below sees
            // zero and nothing is resumed.
            if (delExist) {
                destFileTemp.delete();
            }
            FileUtils.INSTANCE.createFile(destFileTemp);
            byte[] buf = new byte[1024];
            Ref.IntRef byteWriteCounter = new Ref.IntRef();
            // available() may report 0 for streams that cannot tell their size, and then the
            // caller's totalLength is used. Both callers here pass 0, so the completeness check at
            // the end passes for any byte count.
            int totalSize = srcStream.available();
            if (totalSize == 0) {
                totalSize = totalLength;
            }
            int totalSize2 = totalSize;
            AppLogger.INSTANCE.info("down  " + destFile.getName() + "  totalSize=" + totalSize2);
            // The length of the existing partial file is the resume offset.
            int hasReadLen = (int) destFileTemp.length();
            if (hasReadLen > 0) {
                // The mark is taken before skipping so that a short skip can be undone. For
                // example, with 500 bytes already saved, a skip that returns 300 resets the stream
                // to where it was, and the partial file is restarted from zero.
                if (srcStream.markSupported()) {
                    srcStream.mark(hasReadLen + 1);
                    long realSkipLength = srcStream.skip(hasReadLen);
                    AppLogger.INSTANCE.info("down " + destFile.getName() + "  skip=" + hasReadLen + "  realSkip=" + realSkipLength);
                    if (realSkipLength == ((long) hasReadLen)) {
                        hasReadLen += 0;
                    } else {
                        srcStream.reset();
                        destFileTemp.delete();
                        FileUtils.INSTANCE.createFile(destFileTemp);
                        hasReadLen = 0;
                    }
                } else {
                    destFileTemp.delete();
                    FileUtils.INSTANCE.createFile(destFileTemp);
                    hasReadLen = 0;
                }
            } else {
                hasReadLen = 0;
            }
            // The count starts at the resume offset, so progress and the offset handed to
            // decryption are measured from the start of the file.
            int readedBytes = hasReadLen;
            DataCryptionUtil cryptionUtil = new DataCryptionUtil();
            // Append mode keeps the already saved prefix in front of the new bytes.
            fos = new FileOutputStream(destFileTemp, true);
            // Cancellation is checked before every read, and a null listener counts as not
            // canceled. The loop also ends when read returns 0 or -1.
            while (!NullSafety.Companion.isTrue(progressListener != null ? Boolean.valueOf(progressListener.isCanceled()) : null) && (byteWriteCounter.element = srcStream.read(buf)) > 0) {
                // decrypt_data receives the running file offset of this chunk, and only the first
                // byteWriteCounter bytes of the returned buffer are written.
                fos.write(canDeCrypt ? cryptionUtil.decrypt_data(readedBytes, buf) : buf, 0, byteWriteCounter.element);
                readedBytes += byteWriteCounter.element;
                if (progressListener != null) {
                    progressListener.onProgress(readedBytes, totalSize2);
                }
            }
            fos.flush();
            AppLogger.INSTANCE.info("down  " + destFile.getName() + "  finish readedBytes=" + readedBytes);
            // On cancellation or a short transfer the temporary file is left in place and false is
            // returned.
            if (!NullSafety.Companion.isTrue(progressListener != null ? Boolean.valueOf(progressListener.isCanceled()) : null)) {
                if (readedBytes >= totalSize2) {
                    // The result is whatever renameTo reports, so a failed rename also makes the
                    // method return false.
                    boolean rename = destFileTemp.renameTo(destFile);
                    AppLogger.INSTANCE.info("down  " + destFile.getName() + "  rename=" + rename);
                    return rename;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            destFile.delete();
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                fos.close();
            }
            srcStream.close();
        }
    }

    /**
     * When bit 2 of the mask is set, destPath becomes null, so download falls back to the cache
     * path.
     */
    public static String download$default(FileDownloader fileDownloader, String str, String str2, int i, Object obj) {
        if ((i & 2) != 0) {
            str2 = null;
        }
        return fileDownloader.download(str, str2);
    }

    @Nullable
    public final String download(@Nullable String srcPath, @Nullable String destPath) {
        boolean z;
        // A null or blank source returns null without touching the disk.
        if (!(srcPath == null || StringsKt.isBlank(srcPath))) {
            if (destPath == null || StringsKt.isBlank(destPath)) {
                z = true;
            } else {
                z = false;
            }
            if (z) {
                destPath = getCachePath(srcPath);
            }
            File destFile = new File(destPath);
            // A file over 100 bytes counts as already downloaded and is returned as given. A
            // smaller one is written again from the start.
            if (destFile.exists() && destFile.length() > ((long) 100)) {
                return destPath;
            }
            InputStream inputStream = null;
            try {
                inputStream = UriUtil.INSTANCE.openStreamFromString(srcPath);
                // Decryption is on, and totalLength is 0, so the size comes from available().
                if (!writeStream(inputStream, 0, destFile, true, true, null)) {
                    return null;
                }
                String absolutePath = destFile.getAbsolutePath();
                return absolutePath;
            } catch (Exception e) {
                // Failures while opening or copying are printed, and the method falls through to
                // return null.
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // An IOException from close is rethrown unchecked.
                        throw sneakyThrow(e);
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public final String saveStream(@Nullable InputStream srcStream, @NotNull String destFilePath) {
        if (srcStream != null) {
            try {
                // A stream that reports no available bytes yields null, even if reading it could
                // still return data.
                if (srcStream.available() >= 1) {
                    File destFile = new File(destFilePath);
                    if (destFile.exists() && destFile.length() > ((long) 100)) {
                        return destFilePath;
                    }
                    if (!writeStream(srcStream, 0, destFile, true, true, null)) {
                        return null;
                    }
                    String absolutePath = destFile.getAbsolutePath();
                    return absolutePath;
                }
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
        return null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

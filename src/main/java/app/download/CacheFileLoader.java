/*
 * Copies a source given as a string into a local cache file, passing every chunk read through
 * decryption, and returns the path of the finished file. ensureCached picks the destination, which
 * is a hash of the source under the cache directory unless a path is given. It reuses an existing
 * file over 100 bytes and otherwise opens the source and hands the stream to writeStreamToFile.
 * That method writes into a sibling ".cache" file, can resume after bytes already there when the
 * stream can skip them, and renames the ".cache" file onto the destination only when the copy
 * reached the expected size without being canceled.
 */
package app.download;

import app.paths.AppPaths;
import app.util2.AppLogger;
import app.util2.FileUtils;
import app.util2.Md5Util;
import app.utils2.UriUtil;

import com.jallarix.common.util.DataCryptionUtil;

import util.NumberUtils;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.download.Downloader.ProgressListener;

import kotlin.text.StringsKt;

public final class CacheFileLoader {
   @NotNull
   public static final CacheFileLoader INSTANCE = new CacheFileLoader();

   /**
    * Bit 2 of the mask means destPath was omitted, so it becomes null, which ensureCached then
    * replaces with the hashed cache path.
    */
   public static String ensureCached$default(CacheFileLoader loader, String srcPath, String destPath, int mask, Object marker) {
      if ((mask & 2) != 0) {
         destPath = null;
      }

      return loader.ensureCached(srcPath, destPath);
   }

   @Nullable
   public final String ensureCached(@Nullable String srcPath, @Nullable String destPath) {
      try {
         // A null or blank source returns null before any file is touched.
         if (srcPath == null || StringsKt.isBlank(srcPath)) {
            return null;
         }

         if (destPath == null || StringsKt.isBlank(destPath)) {
            destPath = getCachePath(srcPath);
         }

         File destFile = new File(destPath);
         // A file that is already there and not nearly empty is reused
         if (destFile.exists() && destFile.length() > 100L) {
            return destPath;
         }

         InputStream stream = null;
         try {
            stream = UriUtil.INSTANCE.openStreamFromString(srcPath);
            // clearCache is true, so any earlier partial ".cache" file is discarded and the copy
            // starts from zero; with no listener there is no cancel check and the expected size
            // comes only from the stream.
            if (!writeStreamToFile(stream, 0, destFile, true, true, null)) {
               return null;
            }

            return destFile.getAbsolutePath();
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         } finally {
            if (stream != null) {
               stream.close();
            }
         }
      } catch (Throwable thrown) {
         // Throwables escaping the inner block are rethrown unchanged without being wrapped.
         throw rethrow(thrown);
      }
   }

   @NotNull
   public final String getCachePath(@NotNull String srcPath) {
      Intrinsics.checkNotNullParameter(srcPath, "srcPath");
      // The same source always maps to the same file name, so a later call finds and reuses it;
      // for example, a cache dir "/c" and a hash "h" give "/c/h".
      return AppPaths.INSTANCE.getCacheDir() + "/" + Md5Util.INSTANCE.hash(srcPath);
   }

   /**
    * Returns true only when the final rename succeeds; a null stream, a cancel, a short copy or an
    * exception all give false.
    */
   public final boolean writeStreamToFile(@Nullable InputStream stream, int totalSize, @NotNull File destFile, boolean clearCache, boolean decrypt, @Nullable ProgressListener listener) throws IOException {
      Intrinsics.checkNotNullParameter(destFile, "destFile");
      if (stream == null) {
         return false;
      }

      FileOutputStream output = null;
      try {
         // Bytes go to destFile's path plus ".cache", so destFile itself only appears once the
         // copy is complete.
         File cacheFile = new File(Intrinsics.stringPlus(destFile.getAbsolutePath(), ".cache"));
         if (clearCache) {
            cacheFile.delete();
         }

         FileUtils.INSTANCE.createFile(cacheFile);
         byte[] buffer = new byte[1024];
         IntRef readLength = new IntRef();
         // available() serves as the expected size, and totalSize is used when it reports 0; if
         // both are 0, any copy counts as complete because written >= 0 holds.
         int total = stream.available();
         if (total == 0) {
            total = totalSize;
         }

         AppLogger.INSTANCE.info("down  " + destFile.getName() + "  totalSize=" + total);
         int cachedLength = (int) cacheFile.length();
         int written;
         // Resume after the part already in the cache file when the stream can skip it
         if (cachedLength > 0) {
            if (stream.markSupported()) {
               // The mark lets reset return to the start if the skip comes up short, and the cache
               // file is then recreated so file and stream stay aligned.
               stream.mark(cachedLength + 1);
               long skipLength = cachedLength;
               long skipped = stream.skip(skipLength);
               AppLogger.INSTANCE.info("down " + destFile.getName() + "  skip=" + cachedLength + "  realSkip=" + skipped);
               if (skipped == skipLength) {
                  // Progress counts include the cached bytes: with 400 cached and 400 skipped,
                  // writing continues from written = 400.
                  written = cachedLength + 0;
               } else {
                  stream.reset();
                  cacheFile.delete();
                  FileUtils.INSTANCE.createFile(cacheFile);
                  written = 0;
               }
            } else {
               // A stream that cannot skip back has to be read from the start, so the cached part
               // is dropped.
               cacheFile.delete();
               FileUtils.INSTANCE.createFile(cacheFile);
               written = 0;
            }
         } else {
            written = 0;
         }

         DataCryptionUtil cryption = new DataCryptionUtil();
         // Append mode places new bytes after any cached part.
         output = new FileOutputStream(cacheFile, true);

         // Cancel is checked before each read, and the loop ends when read returns 0 or -1.
         while (!NumberUtils.isTrue(listener == null ? null : Boolean.valueOf(listener.isCanceled()))
               && (readLength.element = stream.read(buffer)) > 0) {
            // The whole buffer is passed to decryption, but only the first readLength bytes are
            // written.
            output.write(decrypt ? cryption.decrypt_plk_data(buffer) : buffer, 0, readLength.element);
            written += readLength.element;
            if (listener != null) {
               listener.onProgress(written, total);
            }
         }

         output.flush();
         AppLogger.INSTANCE.info("down  " + destFile.getName() + "  finish readedBytes=" + written);
         // A canceled or short copy leaves the ".cache" file in place and returns false.
         if (!NumberUtils.isTrue(listener == null ? null : Boolean.valueOf(listener.isCanceled())) && written >= total) {
            boolean renamed = cacheFile.renameTo(destFile);
            AppLogger.INSTANCE.info("down  " + destFile.getName() + "  rename=" + renamed);
            return renamed;
         }

         return false;
      } catch (Exception e) {
         // On an exception destFile is deleted; the ".cache" file is not.
         destFile.delete();
         e.printStackTrace();
         return false;
      } finally {
         if (output != null) {
            output.close();
         }

         // The input stream is closed here whenever it was non-null, so the caller gets it back
         // closed.
         stream.close();
      }
   }

   // Throws a checked exception without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

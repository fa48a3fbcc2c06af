/*
 * Classifies paths and file names by their lowercase ending. Two methods test for a single ".plk"
 * or ".ytenc" suffix. Two others walk an extension table, where each base extension also matches
 * when followed by ".ytenc" or ".plk". The video check returns the matched suffix, and the
 * subtitle check only reports whether one matched.
 */
package app.download;

import util.NumberUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

public final class MediaFormatDetector {
   @NotNull
   public static final MediaFormatDetector INSTANCE = new MediaFormatDetector();
   @NotNull
   public static final String[] VIDEO_EXTENSIONS = new String[]{".mp4", ".m4v", ".rm", ".rmvb", ".avi", ".mov", ".flv", ".3gp", ".mpg", ".mpeg", ".mkv", ".3gp", ".wmv", ".asf"};
   @NotNull
   public static final String[] SUBTITLE_EXTENSIONS = new String[]{".srtx", ".srt", ".ass", ".lrc"};

   public final boolean isEncryptedPlk(@Nullable String path) {
      Boolean result;
      if (path != null) {
         String lowerPath = path.toLowerCase();
         Intrinsics.checkNotNullExpressionValue(lowerPath, "(this as java.lang.String).toLowerCase()");
         // Lowercasing first makes the match case-insensitive, so "A.PLK" counts.
         result = StringsKt.endsWith(lowerPath, ".plk", false);
      } else {
         result = null;
      }

      return NumberUtils.isTrue(result);
   }

   public final boolean isSubtitleData(@NotNull String dataString) {
      Intrinsics.checkNotNullParameter(dataString, "dataString");
      String lowerData = dataString.toLowerCase();
      Intrinsics.checkNotNullExpressionValue(lowerData, "(this as java.lang.String).toLowerCase()");
      String[] extensions = SUBTITLE_EXTENSIONS;
      int length = extensions.length;

      for(int i = 0; i < length; ++i) {
         String extension = extensions[i];
         // Each extension is tried plain, then with ".ytenc", then with ".plk"; "Movie.SRT.plk"
         // lowercases to "movie.srt.plk" and matches ".srt.plk" on the second entry.
         if (StringsKt.endsWith(lowerData, extension, false)) {
            return true;
         }

         if (StringsKt.endsWith(lowerData, Intrinsics.stringPlus(extension, ".ytenc"), false)) {
            return true;
         }

         if (StringsKt.endsWith(lowerData, Intrinsics.stringPlus(extension, ".plk"), false)) {
            return true;
         }
      }

      return false;
   }

   @Nullable
   public final String getMediaExtension(@NotNull String dataString) {
      Intrinsics.checkNotNullParameter(dataString, "dataString");
      String lowerData = dataString.toLowerCase();
      Intrinsics.checkNotNullExpressionValue(lowerData, "(this as java.lang.String).toLowerCase()");
      String[] extensions = VIDEO_EXTENSIONS;
      int length = extensions.length;

      for(int i = 0; i < length; ++i) {
         String extension = extensions[i];
         if (StringsKt.endsWith(lowerData, extension, false)) {
            // The full matched suffix is returned, so "clip.MKV.ytenc" gives ".mkv.ytenc"; a name
            // matching no entry in any form gives null.
            return extension;
         }

         if (StringsKt.endsWith(lowerData, Intrinsics.stringPlus(extension, ".ytenc"), false)) {
            return Intrinsics.stringPlus(extension, ".ytenc");
         }

         if (StringsKt.endsWith(lowerData, Intrinsics.stringPlus(extension, ".plk"), false)) {
            return Intrinsics.stringPlus(extension, ".plk");
         }
      }

      return null;
   }

   public final boolean isYtencFile(@Nullable String path) {
      Boolean result;
      if (path != null) {
         String lowerPath = path.toLowerCase();
         Intrinsics.checkNotNullExpressionValue(lowerPath, "(this as java.lang.String).toLowerCase()");
         result = StringsKt.endsWith(lowerPath, ".ytenc", false);
      } else {
         result = null;
      }

      return NumberUtils.isTrue(result);
   }
}

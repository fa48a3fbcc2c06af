/*
 * Writes subtitle frames as numbered SRT blocks to a file or an output stream, and merges a second
 * subtitle list into a first. mergeSubtitles lines up the two lists by their align frames, then
 * adds each second-list frame's lines to the first-list frame it overlaps most, changing and
 * returning the first list. Both writers emit an optional "origin:" header, then for each frame a
 * 1-based number, a time range from formatTimeRange, its lines and a blank line. When an origin is
 * given, lines that carry a language are tagged with it.
 */
package app.download;

import kotlin.collections.CollectionsKt;

import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.model.SubTitleFrameLine;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

import time.Transition;

public final class SubtitleWriter {
   @NotNull
   public static final SubtitleWriter INSTANCE = new SubtitleWriter();

   /**
    * Bit 4 of the mask means origin was omitted, so it becomes null, which writes no header and no
    * language tags.
    */
   public static void writeSrtStream$default(SubtitleWriter writer, List frames, OutputStream outputStream, String origin, int mask, Object marker) {
      writer.writeSrtStream(frames, outputStream, (mask & 4) != 0 ? null : origin);
   }

   public static void writeSrtFile$default(SubtitleWriter writer, List frames, File destFile, String origin, int mask, Object marker) throws IOException {
      writer.writeSrtFile(frames, destFile, (mask & 4) != 0 ? null : origin);
   }

   @NotNull
   public final String formatTimeRange(int startTime, int endTime) {
      Transition start = new Transition(startTime);
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      String startText = String.format("%02d:%02d:%02d,%03d",
            Arrays.copyOf(new Object[]{start.hours(), start.minutes(), start.seconds(), start.millis()}, 4));
      Intrinsics.checkNotNullExpressionValue(startText, "java.lang.String.format(format, *args)");
      Transition end = new Transition(endTime);
      String endText = String.format("%02d:%02d:%02d,%03d",
            Arrays.copyOf(new Object[]{end.hours(), end.minutes(), end.seconds(), end.millis()}, 4));
      Intrinsics.checkNotNullExpressionValue(endText, "java.lang.String.format(format, *args)");
      String range = String.format("%s --> %s", Arrays.copyOf(new Object[]{startText, endText}, 2));
      Intrinsics.checkNotNullExpressionValue(range, "java.lang.String.format(format, *args)");
      return range;
   }

   // Shifts subs2 by the gap between the aligned frames of both lists and adds the lines
   // of each subs2 frame to the subs1 frame it overlaps most
   @NotNull
   public final List<SubTitleFrame> mergeSubtitles(@NotNull List<SubTitleFrame> subs1, @NotNull List<SubTitleFrame> subs2) {
      Intrinsics.checkNotNullParameter(subs1, "subs1");
      Intrinsics.checkNotNullParameter(subs2, "subs2");
      Iterator<SubTitleFrame> iterator = subs1.iterator();
      // Later align frames overwrite earlier ones, so the last align frame in each list is used,
      // and -1 means the list has none.
      int alignIndex1 = -1;
      int index1 = 0;
      while (iterator.hasNext()) {
         SubTitleFrame frame = iterator.next();
         int next = index1 + 1;
         if (index1 < 0) {
            CollectionsKt.throwIndexOverflow();
         }

         if (frame.isAlign()) {
            alignIndex1 = index1;
         }

         index1 = next;
      }

      Iterator<SubTitleFrame> iterator1 = subs2.iterator();
      int alignIndex2 = -1;
      int index2 = 0;
      while (iterator1.hasNext()) {
         SubTitleFrame frame = iterator1.next();
         int next = index2 + 1;
         if (index2 < 0) {
            CollectionsKt.throwIndexOverflow();
         }

         if (frame.isAlign()) {
            alignIndex2 = index2;
         }

         index2 = next;
      }

      int offset;
      if (alignIndex1 >= 0 && alignIndex2 >= 0) {
         // With align starts of 5000 in subs2 and 3000 in subs1 the offset is 2000, which is
         // passed to every subs2 frame's start and end time; without an align frame in both lists
         // the offset is 0.
         offset = subs2.get(alignIndex2).getStartTime() - subs1.get(alignIndex1).getStartTime();
      } else {
         offset = 0;
      }

      Iterator<SubTitleFrame> iterator2 = subs2.iterator();
      int frameIndex = 0;
      // searchStart is carried from one subs2 frame to the next, so each scan begins at the first
      // subs1 frame that overlapped the previous one instead of at the list's head.
      int searchStart = 0;
      while (iterator2.hasNext()) {
         SubTitleFrame frame = iterator2.next();
         int nextFrameIndex = frameIndex + 1;
         if (frameIndex < 0) {
            CollectionsKt.throwIndexOverflow();
         }

         int size = subs1.size();
         int bestOverlap = 0;
         int bestIndex;
         if (searchStart < size) {
            boolean found = false;
            bestIndex = 0;
            int firstMatch = searchStart;
            int current = searchStart;
            while (true) {
               // The scan keeps the largest positive overlap and stops at the first
               // non-overlapping frame after a match; overlaps 0, 300, 500, 0 pick the third frame
               // and stop at the fourth, and on equal overlaps the earlier frame wins.
               int overlap = subs1.get(current).getTimeIntersection(frame.getStartTime(offset), frame.getEndTime(offset));
               if (overlap > 0) {
                  if (!found) {
                     firstMatch = current;
                     found = true;
                  }

                  if (bestOverlap < 1 || bestOverlap < overlap) {
                     bestIndex = current;
                     bestOverlap = overlap;
                  }
               } else if (bestOverlap > 0) {
                  break;
               }

               current++;
               if (current >= size) {
                  break;
               }
            }

            // The next frame starts searching at the first overlapping frame
            searchStart = firstMatch;
         } else {
            // Reached only when subs1 is empty, since searchStart is always a valid index
            // otherwise; nothing is merged then.
            bestIndex = 0;
         }

         // A subs2 frame that overlaps no subs1 frame adds nothing, so its lines are dropped.
         if (bestOverlap > 0) {
            SubTitleFrame target = subs1.get(bestIndex);
            Iterable<SubTitleFrameLine> lines = frame.getLines();
            if (lines != null) {
               for (SubTitleFrameLine line : lines) {
                  target.addLine(line, true);
               }
            }
         }

         frameIndex = nextFrameIndex;
      }

      // subs1 itself is returned, with its frames changed in place.
      return subs1;
   }

   public final void writeSrtFile(@NotNull List<SubTitleFrame> frames, @NotNull File destFile, @Nullable String origin) throws IOException {
      Intrinsics.checkNotNullParameter(frames, "frames");
      Intrinsics.checkNotNullParameter(destFile, "destFile");
      // FileWriter with append false replaces any existing file.
      PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(destFile, false)));
      boolean hasOrigin = origin != null && !StringsKt.isBlank(origin);
      if (hasOrigin) {
         // An origin "en" writes "origin:en" followed by an empty line before the first block.
         writer.println(Intrinsics.stringPlus("origin:", origin));
         writer.println("");
      }

      Iterator<SubTitleFrame> iterator = frames.iterator();
      int index = 0;
      while (iterator.hasNext()) {
         SubTitleFrame frame = iterator.next();
         // Block numbers start at 1 and follow list order.
         int number = index + 1;
         if (index < 0) {
            CollectionsKt.throwIndexOverflow();
         }

         writer.println(String.valueOf(number));
         writer.println(INSTANCE.formatTimeRange(frame.getStartTime(), frame.getEndTime()));
         Iterable<SubTitleFrameLine> lines = frame.getLines();
         if (lines != null) {
            for (SubTitleFrameLine line : lines) {
               String language = line.getLanguage();
               boolean hasLanguage = language != null && !StringsKt.isBlank(language);
               // With a language and an origin, "Bonjour\nami" in "fr" becomes
               // "[fr:]Bonjour<br>ami"; otherwise newlines become two spaces, so each line stays
               // one SRT text line.
               writer.println(hasLanguage && hasOrigin
                     ? "[" + line.getLanguage() + ":]" + StringsKt.replace(line.getText(), "\n", "<br>", false)
                     : StringsKt.replace(line.getText(), "\n", "  ", false));
            }
         }

         writer.println("");
         // Flushing after each block sends finished blocks to the file before the next frame is
         // written.
         writer.flush();
         index = number;
      }

      writer.close();
   }

   public final void writeSrtStream(@NotNull List<SubTitleFrame> frames, @NotNull OutputStream outputStream, @Nullable String origin) {
      Intrinsics.checkNotNullParameter(frames, "frames");
      Intrinsics.checkNotNullParameter(outputStream, "outputStream");
      // The writer is never closed, so outputStream stays open for the caller; the flush after
      // each block pushes buffered text into it.
      PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(outputStream)));
      boolean hasOrigin = origin != null && !StringsKt.isBlank(origin);
      if (hasOrigin) {
         writer.println(Intrinsics.stringPlus("origin:", origin));
         writer.println("");
      }

      Iterator<SubTitleFrame> iterator = frames.iterator();
      int index = 0;
      while (iterator.hasNext()) {
         SubTitleFrame frame = iterator.next();
         int number = index + 1;
         if (index < 0) {
            CollectionsKt.throwIndexOverflow();
         }

         writer.println(String.valueOf(number));
         writer.println(INSTANCE.formatTimeRange(frame.getStartTime(), frame.getEndTime()));
         Iterable<SubTitleFrameLine> lines = frame.getLines();
         if (lines != null) {
            for (SubTitleFrameLine line : lines) {
               String language = line.getLanguage();
               boolean hasLanguage = language != null && !StringsKt.isBlank(language);
               writer.println(hasLanguage && hasOrigin
                     ? "[" + line.getLanguage() + ":]" + StringsKt.replace(line.getText(), "\n", "<br>", false)
                     : StringsKt.replace(line.getText(), "\n", "  ", false));
            }
         }

         writer.println("");
         writer.flush();
         index = number;
      }
   }
}

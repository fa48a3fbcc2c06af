/*
 * Maps a touch on a TextView to the word under it. The touch coordinates become a character
 * offset, which is moved back by one. The result is the first tokenized word whose from-to range
 * covers that offset; if none does, a one-character MatchedWord with empty text is returned.
 */
package app.download;

import android.view.MotionEvent;
import android.widget.TextView;

import com.jallarix.common.model.MatchedWord;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TextTouchResolver {
   @NotNull
   public final MatchedWord findWordAtTouch(@NotNull TextView textView, @NotNull MotionEvent event) {
      Intrinsics.checkNotNullParameter(textView, "textView");
      Intrinsics.checkNotNullParameter(event, "event");
      int offset = textView.getOffsetForPosition(event.getX(), event.getY());
      String offsetMessage = Intrinsics.stringPlus("\u6587\u672c\u504f\u79fb\u91cf offsetForPosition\uff1a   ", offset);
      System.out.println(offsetMessage);
      // Stepping back one takes the character before the reported offset, so 5 becomes 4, while 0
      // stays 0.
      if (offset != 0) {
         offset--;
      } else {
         offset = 0;
      }

      String text = textView.getText().toString();
      String charMessage = Intrinsics.stringPlus("\u79bb\u70b9\u51fb\u4f4d\u7f6e\u6700\u8fd1\u7684\u6587\u672c\uff1a ", text.isEmpty() ? "" : text.charAt(offset));
      System.out.println(charMessage);
      List<MatchedWord> words = WordTokenizer.INSTANCE.tokenize(text);
      if (!words.isEmpty()) {
         for (MatchedWord word : words) {
            // The range includes from and excludes to: a word from 3 to 7 matches offsets 3
            // through 6 but not 7.
            if (offset >= word.getFrom() && offset < word.getTo()) {
               return word;
            }
         }
      }

      // No word covers the touch point: return the single character there
      return new MatchedWord(offset, offset + 1, "");
   }
}

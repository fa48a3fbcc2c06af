/*
 * Splits text into lowercase words made of ASCII letters and apostrophes, each with its start and
 * end offsets in the original text.
 */
package app.download;

import android.text.TextUtils;

import com.jallarix.common.model.MatchedWord;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WordTokenizer {

    @NotNull
    public static final WordTokenizer INSTANCE = new WordTokenizer();

    @NotNull
    public final List<MatchedWord> tokenize(@Nullable String content) {
        List<MatchedWord> words = new ArrayList<MatchedWord>(16);
        if (TextUtils.isEmpty(content)) {
            return words;
        }
        // The lookaheads stop a match from starting at a straight or curly apostrophe, so "'tis
        // don't" gives "tis" at 1–4 and "don't" at 5–10; null or empty content returns the empty
        // list above.
        Pattern p = Pattern.compile("(?!')(?!\\’)[A-Za-z\\’\']+");
        Matcher m = p.matcher(content);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            String value = m.group();
            value = value.toLowerCase();
            MatchedWord matchedWord = new MatchedWord(start, end, value);
            words.add(matchedWord);
        }
        return words;
    }
}

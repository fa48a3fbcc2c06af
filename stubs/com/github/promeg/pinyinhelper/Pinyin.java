// Stand-in for TinyPinyin (com.github.promeg:tinypinyin, not served). The real library romanizes Chinese
// characters from a built-in dictionary; that table is not here, so this stand-in recognizes Chinese
// characters by their Unicode block but cannot romanize them: toPinyin returns every character, Chinese
// or not, unchanged, joined by the separator.
package com.github.promeg.pinyinhelper;

public final class Pinyin {

    private Pinyin() {
    }

    /**
     * True for a character of the CJK Unified Ideographs block (U+4E00..U+9FA5) or '〇'.
     */
    public static boolean isChinese(char c) {
        return (c >= '\u4E00' && c <= '\u9FA5') || c == '\u3007';
    }

    /**
     * The character as a string: no romanization table is available, so Chinese characters come back
     * as they are, like every other character.
     */
    private static String toPinyin(char c) {
        return String.valueOf(c);
    }

    /**
     * Each character of str through toPinyin(char), joined by separator; null gives null.
     */
    public static String toPinyin(String str, String separator) {
        if (str == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0) {
                result.append(separator);
            }
            result.append(toPinyin(str.charAt(i)));
        }
        return result.toString();
    }
}

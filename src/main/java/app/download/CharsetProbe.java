/*
 * guessFileEncoding reads the start of a file and passes the bytes to guessEncoding, which runs
 * its checks in turn: guessUtf16, then strict decoding through decodes, then ranking CJK decodings
 * with score. An unreadable file and empty input both yield the UTF8 code. The class keeps no
 * state between calls.
 */
package app.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Guesses the text encoding of subtitle bytes and returns a CharsetNames index. In order: a byte
 * order mark; UTF-16 without one (zero bytes on every other position); text that decodes as strict
 * UTF-8 (plain ASCII included); then the CJK multi-byte encodings that decode without error, scored
 * by how many of their decoded characters are kana (Shift_JIS), Hangul (EUC-KR), common simplified
 * (GB18030) or common traditional (Big5) Chinese characters; else windows-1252. Up to 64 KB are
 * looked at.
 */
public class CharsetProbe {
    private static final int SAMPLE = 64 * 1024;
    private static final String SIMPLIFIED = "的一是不了人我在有他这中大来上个国到说们为子和你地出道也时年得就那要下以生会自着去之过家学对可里后小么心多天而能好都然没日于起还发成事只作当想看文无开手十用主行方又如前所本见经头面公同三已老从动两长知民样现什";
    private static final String TRADITIONAL = "的一是不了人我在有他這中大來上個國到說們為子和你地出道也時年得就那要下以生會自著去之過家學對可裡後小麼心多天而能好都然沒日於起還發成事只作當想看文無開手十用主行方又如前所本見經頭面公同三已老從動兩長知民樣現什";

    public int guessFileEncoding(File file) {
        // Reads one byte past SAMPLE so guessEncoding can tell that the sample was cut (length <
        // bytes.length) and trim a character split at its end.
        byte[] buf = new byte[SAMPLE + 1];
        int total = 0;
        try (InputStream in = new FileInputStream(file)) {
            int n;
            // read may return fewer bytes than asked for, so the loop runs until the buffer is
            // full or read reports the end.
            while (total < buf.length && (n = in.read(buf, total, buf.length - total)) > 0) {
                total += n;
            }
        } catch (IOException e) {
            // An unreadable file counts as UTF-8, the same as empty input.
            return CharsetNames.UTF8;
        }
        // Copied to the exact size because guessEncoding relies on bytes.length to know how much
        // was read.
        byte[] data = new byte[total];
        System.arraycopy(buf, 0, data, 0, total);
        return guessEncoding(data);
    }

    public int guessEncoding(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return CharsetNames.UTF8;
        }
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
            return CharsetNames.UTF8;
        }
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE) {
            return CharsetNames.UTF16LE;
        }
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) {
            return CharsetNames.UTF16BE;
        }
        // Only the first SAMPLE bytes are examined; for an array from guessFileEncoding this drops
        // the extra byte.
        int length = Math.min(bytes.length, SAMPLE);
        int utf16 = guessUtf16(bytes, length);
        if (utf16 >= 0) {
            return utf16;
        }
        // Cut after the last ASCII byte so a multi-byte character is not split at the end.
        int end = length;
        // Only a cut sample is trimmed, so complete input keeps every byte and a bad tail still
        // fails decoding. Example: a sample ending in the first two bytes of a three-byte UTF-8
        // character has both high bits set, so end backs up to just after the last ASCII byte. If
        // no byte is ASCII, end reaches 0, and decoding the empty range succeeds as UTF-8.
        if (length < bytes.length) {
            while (end > 0 && (bytes[end - 1] & 0x80) != 0) {
                end--;
            }
        }
        // Plain ASCII decodes as UTF-8 and returns here, before any CJK candidate is scored.
        if (decodes(bytes, end, "UTF-8") != null) {
            return CharsetNames.UTF8;
        }
        // A candidate needs a score strictly above the best so far, starting from 0. A decoding
        // with no scoring characters is never picked, and on a tie the earlier entry in candidates
        // wins. Example: GB18030 and Big5 both scoring 10 gives GB18030.
        int best = -1;
        int bestScore = 0;
        int[] candidates = {CharsetNames.GB18030, CharsetNames.BIG5, CharsetNames.SHIFT_JIS, CharsetNames.EUC_KR};
        for (int candidate : candidates) {
            String text = decodes(bytes, end, CharsetNames.NAMES[candidate]);
            if (text == null) {
                continue;
            }
            int score = score(text, candidate);
            if (score > bestScore) {
                best = candidate;
                bestScore = score;
            }
        }
        // When no candidate decoded with a positive score, the result is windows-1252.
        return best >= 0 ? best : CharsetNames.WINDOWS_1252;
    }

    /** UTF16LE or UTF16BE when most odd or even bytes are zero (mostly Latin text), else -1. */
    private int guessUtf16(byte[] bytes, int length) {
        // Fewer than two byte pairs is too little to judge.
        if (length < 4) {
            return -1;
        }
        int evenZeros = 0;
        int oddZeros = 0;
        // i walks the start of each pair; with an odd length the last byte has no partner and is
        // not counted.
        for (int i = 0; i + 1 < length; i += 2) {
            if (bytes[i] == 0) {
                evenZeros++;
            }
            if (bytes[i + 1] == 0) {
                oddZeros++;
            }
        }
        int pairs = length / 2;
        // Example: 100 bytes of Latin text in UTF-16LE form 50 pairs, each with its zero in the
        // odd position. That gives oddZeros 50 > 20 and evenZeros 0 < 2.5, so the result is
        // UTF16LE. Text with few zero bytes, such as CJK text, falls through to -1.
        if (oddZeros > pairs * 0.4 && evenZeros < pairs * 0.05) {
            return CharsetNames.UTF16LE;
        }
        if (evenZeros > pairs * 0.4 && oddZeros < pairs * 0.05) {
            return CharsetNames.UTF16BE;
        }
        return -1;
    }

    /**
     * Returns the decoded text, or null when the bytes are malformed or unmappable in that
     * charset, or when Charset.forName rejects the name.
     */
    private String decodes(byte[] bytes, int length, String charsetName) {
        try {
            // REPORT makes bad input throw instead of being replaced with U+FFFD; that throw is
            // what rules a charset out.
            CharsetDecoder decoder = Charset.forName(charsetName).newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT);
            return decoder.decode(ByteBuffer.wrap(bytes, 0, length)).toString();
        } catch (CharacterCodingException | RuntimeException e) {
            return null;
        }
    }

    /**
     * A character typical of the candidate scores 2, any other CJK unified ideograph 1, and
     * everything else 0. Example: Shift_JIS text decoding to 5 kana and 3 kanji scores 13.
     */
    private int score(String text, int candidate) {
        int score = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (candidate) {
                case CharsetNames.SHIFT_JIS:
                    if (c >= '\u3040' && c <= '\u30FF') {
                        score += 2;
                    } else if (c >= '\u4E00' && c <= '\u9FFF') {
                        score += 1;
                    }
                    break;
                case CharsetNames.EUC_KR:
                    if (c >= '\uAC00' && c <= '\uD7AF') {
                        score += 2;
                    } else if (c >= '\u4E00' && c <= '\u9FFF') {
                        score += 1;
                    }
                    break;
                case CharsetNames.GB18030:
                    if (SIMPLIFIED.indexOf(c) >= 0) {
                        score += 2;
                    } else if (c >= '\u4E00' && c <= '\u9FFF') {
                        score += 1;
                    }
                    break;
                case CharsetNames.BIG5:
                    if (TRADITIONAL.indexOf(c) >= 0) {
                        score += 2;
                    } else if (c >= '\u4E00' && c <= '\u9FFF') {
                        score += 1;
                    }
                    break;
                default:
                    break;
            }
        }
        return score;
    }
}

// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): a bencode reader
// (integers, byte strings, lists, dictionaries) that also keeps where the top-level "info"
// dictionary lies in the data, so its SHA-1 gives the info-hash.
package org.proninyaroslav.libretorrent.core.model.data.metainfo;

import org.proninyaroslav.libretorrent.core.exception.DecodeException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A recursive-descent reader: parseRoot parses one value from offset 0 with the shared cursor pos
 * and rejects trailing bytes. Dictionaries keep key order; strings stay byte arrays until text
 * decodes them as UTF-8. For the top-level dictionary's "info" key it records the value's byte
 * span [infoStart, infoEnd), left at -1 when absent; a repeated key keeps the last.
 */
final class Bencode {
    private final byte[] data;
    private int pos;
    int infoStart = -1;
    int infoEnd = -1;

    Bencode(byte[] data) {
        this.data = data;
    }

    Object parseRoot() throws DecodeException {
        Object root = parse(0);
        if (pos != data.length) {
            throw new DecodeException("trailing data after offset " + pos);
        }
        return root;
    }

    private Object parse(int depth) throws DecodeException {
        if (pos >= data.length) {
            throw new DecodeException("unexpected end of data");
        }
        byte b = data[pos];
        if (b == 'i') {
            pos++;
            int end = indexOf('e');
            String digits = new String(data, pos, end - pos, StandardCharsets.US_ASCII);
            pos = end + 1;
            try {
                return Long.parseLong(digits);
            } catch (NumberFormatException e) {
                throw new DecodeException("bad integer '" + digits + "'");
            }
        } else if (b == 'l') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (peek() != 'e') {
                list.add(parse(depth + 1));
            }
            pos++;
            return list;
        } else if (b == 'd') {
            pos++;
            Map<String, Object> map = new LinkedHashMap<>();
            while (peek() != 'e') {
                String key = new String((byte[]) parseString(), StandardCharsets.UTF_8);
                int valueStart = pos;
                Object value = parse(depth + 1);
                if (depth == 0 && "info".equals(key)) {
                    infoStart = valueStart;
                    infoEnd = pos;
                }
                map.put(key, value);
            }
            pos++;
            return map;
        } else if (b >= '0' && b <= '9') {
            return parseString();
        }
        throw new DecodeException("unexpected byte '" + (char) b + "' at offset " + pos);
    }

    private Object parseString() throws DecodeException {
        int colon = indexOf(':');
        int length;
        try {
            length = Integer.parseInt(new String(data, pos, colon - pos, StandardCharsets.US_ASCII));
        } catch (NumberFormatException e) {
            throw new DecodeException("bad string length at offset " + pos);
        }
        if (length < 0 || colon + 1 + length > data.length) {
            throw new DecodeException("string runs past the end at offset " + pos);
        }
        byte[] value = new byte[length];
        System.arraycopy(data, colon + 1, value, 0, length);
        pos = colon + 1 + length;
        return value;
    }

    private byte peek() throws DecodeException {
        if (pos >= data.length) {
            throw new DecodeException("unexpected end of data");
        }
        return data[pos];
    }

    private int indexOf(char c) throws DecodeException {
        for (int i = pos; i < data.length; i++) {
            if (data[i] == c) {
                return i;
            }
        }
        throw new DecodeException("missing '" + c + "' after offset " + pos);
    }

    static String text(Object value) {
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : null;
    }

    static long number(Object value) {
        return value instanceof Long ? (Long) value : 0L;
    }
}

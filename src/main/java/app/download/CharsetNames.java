/*
 * Fixed charset codes and their Java charset names; each constant is the index of its name in
 * NAMES, so NAMES[GB18030] is "GB18030".
 */
package app.download;

/**
 * Charset names indexed by the codes CharsetProbe returns.
 */
public final class CharsetNames {
    public static final int UTF8 = 0;
    public static final int UTF16LE = 1;
    public static final int UTF16BE = 2;
    public static final int GB18030 = 3;
    public static final int BIG5 = 4;
    public static final int SHIFT_JIS = 5;
    public static final int EUC_KR = 6;
    public static final int WINDOWS_1252 = 7;

    /**
     * The order must match the constants above, since CharsetProbe looks names up by code.
     */
    public static final String[] NAMES = {
            "UTF-8", "UTF-16LE", "UTF-16BE", "GB18030", "Big5", "Shift_JIS", "EUC-KR", "windows-1252"
    };

    private CharsetNames() {
    }
}

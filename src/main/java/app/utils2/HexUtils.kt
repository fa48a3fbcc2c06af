/*
 * Renders bytes as lowercase two-digit hex (-1 gives "ff") and joins arrays without separators.
 */
package app.utils2

object HexUtils {
    fun toHex(b: Byte): String {
        return java.lang.String.format("%02x", b)
    }

    fun bytesToHex(bytes: ByteArray): String {
        return bytes.joinToString(separator = "") { toHex(it) }
    }
}

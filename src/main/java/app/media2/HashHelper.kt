/*
 * Joins the unpadded hex CRC32 of the string's UTF-8 bytes with the 8-hex-digit Murmur3 32-bit
 * hash of its UTF-16 chars.
 */
package app.media2

import com.google.common.hash.Hashing
import java.util.zip.CRC32

object HashHelper {

    fun hash(input: String): String {
        return crc32Hex(input) + murmur3Hex(input)
    }

    fun crc32Hex(input: String): String {
        val crc = CRC32()
        crc.update(input.toByteArray(Charsets.UTF_8))
        return crc.value.toString(16)
    }

    fun murmur3Hex(input: String): String {
        return Hashing.murmur3_32_fixed().hashUnencodedChars(input).toString()
    }
}

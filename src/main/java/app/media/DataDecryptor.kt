package app.media

import com.jallarix.common.util.DataCryptionUtil
import java.util.Locale

/**
 * Tells which encryption a media address carries, from its extension, and decrypts its bytes in
 * place through DataCryptionUtil.
 *
 * Types: 0 plain; 1 ".ytenc" and ".kkv", decrypted by file position (decrypt_data); 2 ".plk" and
 * ".srp", decrypted chunk by chunk (decrypt_plk_data).
 */
object DataDecryptor {
    const val TYPE_NONE = 0
    const val TYPE_POSITIONAL = 1
    const val TYPE_PLK = 2

    val instance: DataDecryptor
        get() = this

    /**
     * The query and fragment of an http(s) address are ignored.
     */
    fun detectType(uri: String?): Int {
        if (uri.isNullOrBlank()) return TYPE_NONE
        var path = uri.lowercase(Locale.ROOT)
        if (path.startsWith("http://") || path.startsWith("https://")) {
            path = path.substringBefore('#').substringBefore('?')
        }
        return when {
            path.endsWith(".ytenc") || path.endsWith(".kkv") -> TYPE_POSITIONAL
            path.endsWith(".plk") || path.endsWith(".srp") -> TYPE_PLK
            else -> TYPE_NONE
        }
    }

    /**
     * Decrypts length bytes of buffer from offset in place; position is where those bytes start in
     * the encrypted file. Type 0 leaves them as they are.
     */
    fun decrypt(buffer: ByteArray, offset: Int, position: Int, length: Int, type: Int) {
        if (length <= 0 || type == TYPE_NONE) return
        val chunk = buffer.copyOfRange(offset, offset + length)
        val util = DataCryptionUtil()
        val plain = if (type == TYPE_POSITIONAL) util.decrypt_data(position, chunk) else util.decrypt_plk_data(chunk)
        System.arraycopy(plain, 0, buffer, offset, length)
    }
}

/*
 * Decrypts Base64-encoded DES ciphertext back to UTF-8 text. decrypt2 builds a CBC cipher with
 * PKCS5 padding from three parts: the fixed eight-byte iv, the bytes of secretKey and the
 * algorithm name held in algorithm. Every call creates a new Cipher, so no cipher state is shared
 * between calls.
 */
package com.jallarix.common.util.encrypt

import android.util.Base64 as Base64Helper
import text.XorCodec

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object DesDecryptor {
    @JvmField
    val iv: ByteArray = byteArrayOf(0x12, 0x34, 0x56, 0x78, 0x90.toByte(), 0xAB.toByte(), 0xCD.toByte(), 0xEF.toByte())
    @JvmField
    val algorithm: String = XorCodec.decodeString("ECcm")
    @JvmField
    val secretKey: String = XorCodec.decodeString("IAsbCxkkCwE=")

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt2(entryStr: String?): String? {
        // Null and blank input are returned unchanged, so an empty field decrypts to itself rather
        // than failing.
        if (entryStr == null || entryStr.isBlank()) return entryStr
        // Flag 0 is Base64 DEFAULT. Malformed input throws IllegalArgumentException, which the
        // Throws list does not name.
        val input = Base64Helper.decode(entryStr, 0)
        val ivSpec = IvParameterSpec(iv)
        val keySpec = SecretKeySpec(secretKey.toByteArray(Charsets.UTF_8), algorithm)
        val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        val decryptedText = cipher.doFinal(input)
        return String(decryptedText, Charsets.UTF_8)
    }
}

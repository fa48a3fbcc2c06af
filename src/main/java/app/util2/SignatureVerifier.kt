/*
 * Checks at runtime that the app's own signing certificate matches an expected MD5 fingerprint,
 * and ends the process if it does not. verifySignature runs on a background thread through
 * doAsync. It reads the first signature through getSignature, turns it into lowercase hex with
 * md5Hex, and compares that with the caller's string. A lookup failure gives null, and a hashing
 * error gives an empty string; either one counts as a mismatch.
 */
package app.util2

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.text.TextUtils
import android.util.Log

import java.security.MessageDigest
import java.util.Locale

import org.jetbrains.anko.doAsync
import app.utils2.AppContextHolder

object SignatureVerifier {

    fun getSignature(context: Context): ByteArray? {
        return try {
            val packageName = context.packageName
            val signatures: Signature =
                context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                    .signatures[0]
            signatures.toByteArray()
        } catch (e: Exception) {
            null
        }
    }

    fun md5Hex(input: ByteArray?): String? {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(input)
            val digestData = digest.digest()
            val builder = StringBuilder()
            for (digestDatum in digestData) {
                // Bytes are signed, so negatives are shifted into 0..255, for example -1 becomes
                // 255 and prints as "ff".
                var intNum = digestDatum.toInt()
                if (intNum < 0) {
                    intNum += 256
                }
                // Pads single-digit values to two characters, so 10 prints as "0a" and every byte
                // adds exactly two hex digits.
                if (intNum < 16) {
                    builder.append("0")
                }
                builder.append(Integer.toHexString(intNum))
            }
            builder.toString()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 验证签名是否合法，不合法则直接退出进程
     */
    fun verifySignature(signatureMd5LowerCase: String) {
        doAsync {
            val signature = getSignature(AppContextHolder.getAppContext())
            val allSigs = md5Hex(signature)
            Log.e("VerifySignature", "VerifySignature=$allSigs")
            // This is a substring test, not an equality test, so the expected value must be
            // lowercase hex that appears within the computed digest.
            if (TextUtils.isEmpty(allSigs) || !allSigs!!.lowercase(Locale.getDefault())
                    .contains(signatureMd5LowerCase)
            ) {
                ProcessUtils.killProcess()
            }
        }
    }
}

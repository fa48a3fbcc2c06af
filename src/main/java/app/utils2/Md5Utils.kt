/*
 * Computes MD5 digests as hex strings through HexUtils, for byte arrays, strings, serialized
 * objects and a file's head and tail bytes. Each entry point returns null on null input or on a
 * caught failure instead of throwing.
 */
package app.utils2

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.RandomAccessFile
import java.io.Serializable
import java.security.MessageDigest

/**
 * 获取对象的md5
 */
object Md5Utils {
    fun md5OfObject(obj: Serializable?): String? = if (obj != null) {
        md5OfBytes(serializeToBytes(obj))
    } else {
        null
    }

    /**
     * 获取指定字节数组的md5
     * @param bytes ByteArray?
     * @return String?
     */
    fun md5OfBytes(bytes: ByteArray?): String? {
        if (bytes != null) {
            try {
                //得到一个md5的加密算法对象
                val md = MessageDigest.getInstance("MD5")
                //得到一个md5的字节数组,参数就是被加密的字节数组
                val md5 = md.digest(bytes)
                return HexUtils.bytesToHex(md5)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 计算本地文件两端指定长度的md5
     */
    fun md5OfFileEdges(file: File?, headAndTailBytes: Int): String? {
        if (file != null) {
            try {
                val md = MessageDigest.getInstance("MD5")
                // The same length is used for head and tail. A file of at most twice that length
                // is hashed whole, e.g. a 100-byte file with 64 hashes all 100 bytes.
                val edges = readHeadAndTail(file, headAndTailBytes, headAndTailBytes)
                // Updating head then tail gives the MD5 of their concatenation. Middle bytes are
                // never read, so changes there leave the digest unchanged.
                for (edge in edges) {
                    md.update(edge, 0, edge.size)
                }
                val md5 = md.digest()
                return HexUtils.bytesToHex(md5)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun md5OfString(obj: String?): String? = if (obj != null) {
        // toByteArray encodes as UTF-8 by default.
        md5OfBytes(obj.toByteArray())
    } else {
        null
    }

    fun serializeToBytes(obj: Serializable?): ByteArray? {
        var ret: ByteArray? = null
        if (obj != null) {
            val baos = ByteArrayOutputStream()
            // 把对象写到流里
            var oos: ObjectOutputStream? = null
            try {
                oos = ObjectOutputStream(baos)
                oos.writeObject(obj)
                oos.flush()
                // Read after flush so buffered object data is included; an IOException leaves ret
                // null.
                ret = baos.toByteArray() // 把相应的byte数组转换出来
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                oos?.close()
                baos.close()
            }
        }
        return ret
    }

    @Throws(IOException::class)
    fun readHeadAndTail(
        file: File,
        headBytes: Int,
        tailBytes: Int
    ): Array<ByteArray> {
        val total = file.length()
        // Example: a 10,000-byte file with 4,096 each reads bytes 0–4095 and 5904–9999 into two
        // arrays.
        if (total <= headBytes + tailBytes) {
            // 文件较小时直接整体读取
            return arrayOf(file.readBytes())
        }

        val result = arrayOf(ByteArray(headBytes), ByteArray(tailBytes))
        RandomAccessFile(file, "r").use { raf ->
            raf.readFully(result[0]) // 头部
            raf.seek(total - tailBytes)
            raf.readFully(result[1]) // 尾部
        }
        return result
    }
}

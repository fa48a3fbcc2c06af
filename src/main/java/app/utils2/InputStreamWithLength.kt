package app.utils2

import java.io.InputStream

/**
 * 输入流和流长度
 * @property inputStream InputStream? 输入流
 * @property length Long 输入流的长度
 */
data class InputStreamWithLength(
    val inputStream: InputStream?,
    /**
     * 输入流的长度
     */
    val length: Long
)

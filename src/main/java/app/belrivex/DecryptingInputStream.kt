package app.belrivex

import app.media.DataDecryptor
import java.io.IOException
import java.io.InputStream

/**
 * Wraps a stream and decrypts each chunk in place as it is read, keyed by its absolute offset in
 * the encrypted data.
 */
class DecryptingInputStream : InputStream {
    val source: InputStream
    val encryptType: Int
    val rangeStart: Int
    /**
     * Count of bytes consumed from source through reads and skips; added to rangeStart to give the
     * current offset.
     */
    var position: Long = 0
    var closed: Boolean = false
    private var markPosition: Long = 0

    constructor(encryptStream: InputStream, encryptType: Int, rangeStart: Int) : super() {
        this.source = encryptStream
        this.encryptType = encryptType
        this.rangeStart = rangeStart
    }


    @Throws(IOException::class)
    override fun read(): Int {
        if (closed) {
            throw(IOException("Attempted read from closed stream."))
        }
        val bs = ByteArray(1)
        // Masking keeps a byte of 0xFF as 255 so it is not mistaken for -1 (end of stream).
        return if (this.read(bs, 0, 1) != -1) bs[0].toInt() and 0xFF else -1
    }

    @Throws(IOException::class)
    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (closed) {
            throw(IOException("Attempted read from closed stream."))
        }
        val r: Int = source.read(b, off, len)
        if (r > 0) {
            // decrypt
            DataDecryptor.instance.decrypt(b, off, rangeStart + position.toInt(), r, encryptType)
            position += r
        }
        return r
    }

    override fun read(b: ByteArray): Int = read(b, 0, b.size)

    override fun available(): Int = if (closed) 0 else source.available()

    @Throws(IOException::class)
    override fun close() {
        if (closed) return
        try {
            source.close()
        } finally {
            // Set in finally so the stream counts as closed even if source.close() throws.
            closed = true
        }
    }

    override fun mark(readlimit: Int) {
        source.mark(readlimit)
        // Saving position lets reset() restore the matching decryption offset.
        markPosition = position
    }

    override fun markSupported(): Boolean = source.markSupported()

    override fun reset() {
        source.reset()
        position = markPosition
    }

    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        val skipped = source.skip(n)
        if (skipped > 0) {
            // Skipped bytes still advance the offset, so later reads decrypt at the right
            // position.
            position += skipped
        }
        return skipped
    }
}

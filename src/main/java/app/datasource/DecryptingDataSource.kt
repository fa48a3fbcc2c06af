package app.datasource

import android.net.Uri
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import app.media.DataDecryptor

/**
 * Reads through an upstream media3 DataSource and decrypts every chunk in place with
 * DataDecryptor, keyed by the chunk's position in the file (the open position plus what was read).
 */
@UnstableApi
open class DecryptingDataSource(private val upstream: DataSource, private val decryptType: Int) : DataSource {
    private var position = 0L

    override fun addTransferListener(transferListener: TransferListener) {
        upstream.addTransferListener(transferListener)
    }

    override fun open(dataSpec: DataSpec): Long {
        position = dataSpec.position
        return upstream.open(dataSpec)
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val read = upstream.read(buffer, offset, length)
        if (read > 0) {
            DataDecryptor.decrypt(buffer, offset, position.toInt(), read, decryptType)
            position += read
        }
        return read
    }

    override fun getUri(): Uri? = upstream.uri

    override fun getResponseHeaders(): Map<String, List<String>> = upstream.responseHeaders

    override fun close() {
        upstream.close()
    }
}

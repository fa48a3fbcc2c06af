package app.datasource

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.FileDataSource

/**
 * Reads an encrypted local file, decrypting it as it is read.
 */
@UnstableApi
class LocalFileDataSource(decryptType: Int) : DecryptingDataSource(FileDataSource(), decryptType)

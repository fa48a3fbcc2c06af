package app.datasource

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSchemeDataSource

/**
 * Reads an encrypted data: URI, decrypting it as it is read.
 */
@UnstableApi
class DataUriDataSource(decryptType: Int) : DecryptingDataSource(DataSchemeDataSource(), decryptType)

package app.datasource

import android.content.Context
import androidx.media3.common.util.UnstableApi

/**
 * Reads an encrypted content:// source, decrypting it as it is read.
 */
@UnstableApi
class ContentDataSource(context: Context, decryptType: Int) :
    DecryptingDataSource(androidx.media3.datasource.ContentDataSource(context), decryptType)

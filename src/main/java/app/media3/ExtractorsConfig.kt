package app.media3

import android.net.Uri
import androidx.media3.common.util.UnstableApi
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory

/**
 * The extractors ExoPlayerFactory uses: media3's default set, where [setFlags] sets the flags of the
 * MP3, ADTS and AMR extractors (1 is their "constant bitrate seeking" flag) and [setSeekingEnabled]
 * turns on constant bitrate seeking for every format that supports it.
 */
@UnstableApi
class ExtractorsConfig : ExtractorsFactory {
    private val factory = DefaultExtractorsFactory()

    fun setFlags(flags: Int): ExtractorsConfig {
        factory.setMp3ExtractorFlags(flags)
        factory.setAdtsExtractorFlags(flags)
        factory.setAmrExtractorFlags(flags)
        return this
    }

    fun setSeekingEnabled(enabled: Boolean): ExtractorsConfig {
        factory.setConstantBitrateSeekingEnabled(enabled)
        return this
    }

    override fun createExtractors(): Array<Extractor> = factory.createExtractors()

    override fun createExtractors(uri: Uri, responseHeaders: Map<String, List<String>>): Array<Extractor> =
        factory.createExtractors(uri, responseHeaders)
}

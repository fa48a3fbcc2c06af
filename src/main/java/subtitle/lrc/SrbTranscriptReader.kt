/*
 * Converts LyricParser output into an SrbTranscript, keeping each line's time and text plus the
 * offset and length.
 */
package subtitle.lrc

import app.lyric.LyricParser
import java.io.InputStream

/**
 * Reads an LRC transcript through [LyricParser].
 */
object SrbTranscriptReader {

    fun read(input: InputStream?, charsetName: String?): SrbTranscript {
        val lyric = LyricParser.parse(input, charsetName)
        // Null text becomes empty.
        val sentences = lyric.lines.map { SrbSentence(it.time, it.text ?: "") }
        return SrbTranscript(sentences, lyric.offset, lyric.length)
    }
}

/*
 * Reads a timed LRC-style transcript and turns it into subtitle frames, where each sentence stays
 * on screen until the next timed sentence starts. The stream is opened from the uri and made
 * markable. When no encoding is given, the charset is detected and the stream is rewound before
 * SrbTranscriptReader reads it. The reader's offset is added to every start and end time, and the
 * final sentence ends at the transcript end time or five seconds after it starts. Any exception is
 * printed, and the frames built up to that point are returned.
 */
package subtitle.parser

import app.download.EncodingDetector
import app.utils2.HttpUtils
import app.utils2.UriUtil
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import subtitle.lrc.SrbSentence
import subtitle.lrc.SrbTranscriptReader

class LrcSubtitleParser {

    fun parse(uri: String, fileEncode: String?): List<SubTitleFrame> {
        // Filled while parsing and returned even when an exception stops the loop partway through.
        var subtitleList: MutableList<SubTitleFrame> = ArrayList<SubTitleFrame>()
        try {
            val iStream = UriUtil.openStreamFromString(uri)
            iStream?.use {
                val iStream2 = HttpUtils.toMarkableStream(iStream)
                var fEncode = fileEncode
                if (fEncode == null)
                    // Charset detection consumes bytes from the stream, so the reset below rewinds
                    // it. The reset is keyed on the original parameter, so it happens only when
                    // detection ran.
                    fEncode = EncodingDetector.detectCharset(iStream2)
                if (fileEncode == null)
                    iStream2?.reset()

                val tx = SrbTranscriptReader.read(iStream2, fEncode)
                // Holds the previous timed sentence, which cannot be turned into a frame until the
                // next timed start gives it an end time.
                var lineFrame: SrbSentence? = null
                val sList = tx.sentenceList
                var index = 0
                // Set when the last list entry was already emitted inside the loop, so the tail
                // block after the loop does not add it a second time.
                var closed = false
                val lastIndex = sList.size - 1
                for (trLine in sList) {
                    val isLast = index == lastIndex
                    // Sentences with a start time of zero or less are skipped completely: they
                    // neither open nor close a frame.
                    if (trLine.startTime > 0) {
                        if (lineFrame == null) {
                            lineFrame = trLine
                        } else {
                            var list = ArrayList<SubTitleFrameLine>(1)
                            val str = lineFrame.content
                            list.add(SubTitleFrameLine(str, null))

                            // For example, sentences at 1000 and 4000 with an offset of 200 give a
                            // frame from 1200 to 4200.
                            val subFrame = SubTitleFrame(
                                lineFrame.startTime.toInt() + tx.offset,
                                trLine.startTime.toInt() + tx.offset, list, 0
                            )
                            subtitleList.add(subFrame)
                            // isLast compares against the index in the whole list, so this fires
                            // only when the final entry is itself timed. Otherwise the block after
                            // the loop closes the pending sentence.
                            if (isLast) {
                                list = ArrayList<SubTitleFrameLine>(1)

                                val str2 = trLine.content
                                list.add(SubTitleFrameLine(str2, null))
                                val stimeInt = trLine.startTime.toInt() + tx.offset
                                // For example, a start of 9000 with endTime 12000 ends at 12000.
                                // With endTime 0 it ends at 14000.
                                val etimeInt =
                                    if (tx.endTime > stimeInt) tx.endTime.toInt() else stimeInt + 5000
                                val frame = SubTitleFrame(stimeInt, etimeInt, list, 0)

                                subtitleList.add(frame)
                                closed = true
                            }
                            lineFrame = trLine
                        }
                    }
                    index++
                }
                val pending = lineFrame
                // Covers a transcript with exactly one timed sentence, or one whose last entry has
                // no start time.
                if (!closed && pending != null) {
                    val list = ArrayList<SubTitleFrameLine>(1)
                    list.add(SubTitleFrameLine(pending.content, null))
                    val stimeInt = pending.startTime.toInt() + tx.offset
                    val etimeInt =
                        if (tx.endTime > stimeInt) tx.endTime.toInt() else stimeInt + 5000
                    subtitleList.add(SubTitleFrame(stimeInt, etimeInt, list, 0))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return subtitleList
    }


}

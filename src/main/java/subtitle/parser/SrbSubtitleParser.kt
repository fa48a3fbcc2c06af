/*
 * Parses an SSA/ASS-style file with SrbParser and keeps only some of its cues as subtitle frames.
 * It uses the same open, detect-charset and rewind sequence as the other parsers. Each kept cue
 * becomes a frame with a single line and the cue's own start and end times. Exceptions are
 * printed, and the partial list is returned.
 */
package subtitle.parser

import app.download.EncodingDetector
import app.utils2.HttpUtils
import app.utils2.UriUtil
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import subtitle.ssa.SrbParser

class SrbSubtitleParser {

    fun parse(uri: String, fileEncode: String?): List<SubTitleFrame> {
        var subtitleList: MutableList<SubTitleFrame> = ArrayList<SubTitleFrame>()
        try {
            val iStream = UriUtil.openStreamFromString(uri)
            iStream?.use {
                val iStream2 = HttpUtils.toMarkableStream(iStream)
                var fEncode = fileEncode
                if (fEncode == null)
                    fEncode = EncodingDetector.detectCharset(iStream2)
                if (fileEncode == null)
                    // Rewinds only after charset detection has read ahead. A caller-supplied
                    // encoding leaves the stream untouched.
                    iStream2?.reset()
                val r = SrbParser(fEncode)
                var st = r.parse(iStream2)
                // Process the st object
                st?.let {
                    var cueList = st.getCues()
                    cueList?.let {
                        for (cue in cueList) {
                            val subLang = cue.type
                            // Only cues whose type is 400 or higher become frames. All other cues
                            // are dropped.
                            if (subLang >= 400) {
                                var cueContent = cue.text
                                cueContent?.let {
                                    // Cues whose text is empty or whitespace-only are skipped, so
                                    // no frame is produced for them.
                                    if (cueContent != null && !cueContent.isBlank()) {
                                        val textFrameLines = ArrayList<SubTitleFrameLine>()
                                        val textFrameLine = SubTitleFrameLine(cueContent, null)
                                        textFrameLines.add(textFrameLine)
                                        // Times are used exactly as the cue reports them, with no
                                        // offset applied, and the frame type is 0.
                                        val frame = SubTitleFrame(cue.start, cue.end, textFrameLines, 0)
                                        subtitleList.add(frame)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return subtitleList
    }

}

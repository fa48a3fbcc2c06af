/*
 * Parses a WebVTT file with VttParser into subtitle frames. It uses the same open, detect-charset
 * and rewind sequence as the other parsers. Each cue with valid start and end times becomes one
 * frame holding a single line, made by joining the cue's texts with newlines. Unlike the SRT
 * parser, "|br|" becomes a space rather than "<br>". The frame carries the file's source type, and
 * any exception is printed before the frames gathered so far are returned.
 */
package subtitle.parser

import app.download.EncodingDetector
import app.utils2.HttpUtils
import app.utils2.UriUtil
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import subtitle.VttParser

class VttSubtitleParser {

    fun parse(uri: String, fileEncode: String?): List<SubTitleFrame> {
        var subtitleList: MutableList<SubTitleFrame> = ArrayList<SubTitleFrame>()
        try {
            val iStream = UriUtil.openStreamFromString(uri)
            iStream?.use {
                var iStream3 = HttpUtils.toMarkableStream(iStream)
                var fEncode = fileEncode
                if (fEncode == null)
                    fEncode = EncodingDetector.detectCharset(iStream3)
                if (fileEncode == null)
                    // Rewinds only after detection has read ahead, so the parser sees the file
                    // from its first byte.
                    iStream3?.reset()
                val r = VttParser(fEncode)
                val subFile = r.parse(iStream3)
                val type = subFile?.sourceType ?: 0
                if (subFile != null) {
                    var subLine: SubTitleFrame?
                    for (cue in subFile.cues) {
                        // Null cues and cues with an invalid time are skipped, so no frame is
                        // produced for them.
                        if (cue != null && cue.startTime.isValid() && cue.endTime.isValid()) {
                            val textFrameLines = ArrayList<SubTitleFrameLine>()
                            val sbTexts = StringBuilder()
                            val texts = cue.texts
                            if (texts != null) {
                                var index = 0
                                for (txt in texts) {
                                    if (index++ > 0) sbTexts.append("\n")
                                    var strCue = txt.toString()
                                    // For example, ["Hi|br|there", "Bye"] becomes "Hi there\nBye".
                                    strCue = strCue.replace("|br|", " ")
                                    sbTexts.append(strCue)
                                }
                            }
                            val textFrameLine = SubTitleFrameLine(sbTexts.toString(), null)
                            textFrameLines.add(textFrameLine)
                            // Milliseconds are narrowed to Int for the frame constructor.
                            val start = cue.startTime.millis.toInt()
                            val end = cue.endTime.millis.toInt()

                            subLine = SubTitleFrame(start, end, textFrameLines, type)
                            subtitleList.add(subLine)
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

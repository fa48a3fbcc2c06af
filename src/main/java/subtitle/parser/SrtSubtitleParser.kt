/*
 * Parses SRT and SRTX files through SrtParserFactory into subtitle frames, one frame per cue whose
 * start and end times are both valid. For sourceType 1, a cue that has at least one ordinary line
 * is joined into a single frame line. A cue made only of "[x:]" lines instead has each line parsed
 * on its own by SubTitleFrameLine.parse. Every other source type always joins the lines. Joined
 * text turns "|br|" into "<br>", and cues of type CueBase also carry their align, collected and
 * note values into the frame.
 */
package subtitle.parser

import app.download.EncodingDetector
import app.utils2.HttpUtils
import app.utils2.UriUtil
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import subtitle.SrtParserFactory
import subtitle.cue.CueBase

class SrtSubtitleParser {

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
                    iStream2?.reset()
                val r = SrtParserFactory(fEncode)
                val subFile = r.parse(iStream2)
                // Passed to SubTitleFrameLine.parse, so that per-line parsing knows the file's
                // source type.
                val type = subFile?.sourceType ?: 0
                if (subFile != null) {
                    var subLine: SubTitleFrame?
                    for (cue in subFile.cues) {
                        // Null cues and cues with an invalid start or end time are skipped, so no
                        // frame is produced for them.
                        if (cue != null && cue.startTime.isValid() && cue.endTime.isValid()) {
                            val textFrameLines = ArrayList<SubTitleFrameLine>()
                            val sbTexts = StringBuilder()
                            // Only source type 1 distinguishes "[x:]" lines. All other types take
                            // the plain join branch further down.
                            if (subFile.sourceType == 1) {
                                var linesList = cue.texts
                                // set once a line is found that is not a "[...:]" command line
                                var hasText = false
                                linesList?.let {
                                    for (text in linesList) {
                                        var str = text.toString()
                                        // "[x:]text" (a line in language x, as
                                        // SubtitleFileManager writes it) counts; "[x] text" does not.
                                        val isCmd = str.startsWith("[") && str.contains(":]")
                                        // The scan stops at the first ordinary line, so one such
                                        // line is enough to choose the joined form.
                                        if (!isCmd) {
                                            hasText = true
                                            break
                                        }
                                    }
                                }
                                if (hasText) {
                                    linesList = cue.texts
                                    if (linesList != null) {
                                        var index = 0
                                        for (txt in linesList) {
                                            // Puts a newline between lines but none before the
                                            // first. For example, ["A", "B|br|C"] becomes
                                            // "A\nB<br>C".
                                            if (index++ > 0) sbTexts.append("\n")
                                            var line = txt.toString()
                                            line = line.replace("|br|", "<br>")
                                            sbTexts.append(line)
                                        }
                                    }
                                    val textFrameLine = SubTitleFrameLine(sbTexts.toString(), null)
                                    textFrameLines.add(textFrameLine)
                                } else {
                                    linesList = cue.texts
                                    linesList?.let {
                                        for (srtLine in linesList) {
                                            // Each line becomes its own SubTitleFrameLine, parsed
                                            // according to the file's source type.
                                            var sline = SubTitleFrameLine.parse(type, srtLine.toString())
                                            textFrameLines.add(sline)
                                        }
                                    }
                                }
                            } else {
                                // The same join as the sourceType 1 text branch. Even a cue with
                                // null texts still gets one empty frame line here.
                                var linesList = cue.texts
                                linesList?.let {
                                    var index = 0
                                    for (txt in linesList) {
                                        if (index++ > 0) sbTexts.append("\n")
                                        var line = txt.toString()
                                        line = line.replace("|br|", "<br>")
                                        sbTexts.append(line)
                                    }
                                }
                                val textFrameLine = SubTitleFrameLine(sbTexts.toString(), null)
                                textFrameLines.add(textFrameLine)
                            }


                            // Milliseconds are narrowed to Int for the frame constructor.
                            val start = cue.startTime.millis.toInt()
                            val end = cue.endTime.millis.toInt()

                            // The frame carries the file's source type, unlike the LRC and SRB
                            // parsers, which always pass 0.
                            subLine = SubTitleFrame(start, end, textFrameLines, subFile.sourceType)
                            // Only CueBase cues provide align, collected and note. Other cue types
                            // keep the frame's defaults.
                            if (cue is CueBase) {
                                subLine.isAlign = cue.align
                                subLine.isCollected = cue.collected

                                var textNote = cue.note
                                if (textNote != null) {
                                    // Notes get the same "|br|" to "<br>" substitution as the cue
                                    // text.
                                    textNote = textNote.replace("|br|", "<br>")
                                }
                                subLine.note = textNote
                            }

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

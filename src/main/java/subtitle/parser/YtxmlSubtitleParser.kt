/*
 * Reads XML timed text, in which each text element gives its start and duration in seconds, and
 * turns it into subtitle frames. It walks the document with Android's pull parser and always reads
 * the input as UTF-8, whatever encoding is passed in. Each text element with non-blank content and
 * a positive start and duration becomes a one-line frame timed in milliseconds, with newlines in
 * the text turned into spaces. A parse error or a missing start or dur attribute throws, which
 * ends the walk, and the frames collected so far are returned.
 */
package subtitle.parser

import android.util.Xml
import app.utils2.HttpUtils
import app.utils2.UriUtil
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import org.xmlpull.v1.XmlPullParser

class YtxmlSubtitleParser {

    fun parse(uri: String, fileEncode: String?): List<SubTitleFrame> {
        var subtitleList: MutableList<SubTitleFrame> = ArrayList<SubTitleFrame>()
        try {
            val iStream = UriUtil.openStreamFromString(uri)
            iStream?.use{
                var iStream3 = HttpUtils.toMarkableStream(iStream)

                iStream3?.reset()

                val parser = Xml.newPullParser()

                // The fileEncode argument is not consulted here, so the input is always read as
                // UTF-8.
                parser.setInput(iStream3, "UTF-8")
                var eventType = parser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // For non-tag events this name is null, so the "text" comparison below simply
                    // fails.
                    val tagName = parser.name
                    when (eventType) {
                        /**
                         * START_TAG
                         */
                        XmlPullParser.START_TAG ->

                        if ("text" == tagName) {
                            var start = parser.getAttributeValue(null, "start").toDouble()
                            //<text start="17.716" dur="3.183">So they were like, &quot;i gotta help her </text>
                            var dur = parser.getAttributeValue(null, "dur").toDouble()
                            // nextText moves the parser to the element's end tag, so the next()
                            // call below continues after the element.
                            val txt = parser.nextText()
                            var text = txt.replace("\n", " ")
                            if(text != null && !text.isBlank()){
                                // An element starting at exactly 0 seconds, or with no positive
                                // duration, is dropped.
                                if(start > 0.0 && dur > 0.0) {
                                    var textFrameLines = ArrayList<SubTitleFrameLine>()
                                    var textFrameLine = SubTitleFrameLine(text, null)
                                    textFrameLines.add(textFrameLine)
                                    // For example, start 2.5 with dur 1.25 gives a frame from 2500
                                    // to 3750, and toInt truncates any fraction.
                                    val st = (start * 1000.0)
                                    val et = ((start + dur) * 1000.0)
                                    val frame = SubTitleFrame(
                                        st.toInt(),
                                        et.toInt(),
                                        textFrameLines,
                                        0
                                    )

                                    subtitleList.add(frame)
                                }
                            }
                        }

                    }
                    // Advances to the next event. The loop ends at END_DOCUMENT.
                    eventType = parser.next()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return subtitleList
    }

}

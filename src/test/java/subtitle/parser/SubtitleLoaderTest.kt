/*
 * Checks SubtitleLoader.load, which picks its parser by file extension, against files in a
 * per-test TemporaryFolder. An srtx file written by SubtitleFileManager must read back with its
 * languages, collected mark and note. Plain srt, ass and lrc text must give frames with
 * millisecond start and end times. A missing file must give an empty list.
 */
package subtitle.parser

import app.media.SubtitleFileManager
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The project's own subtitle loaders, chosen by extension. */
@RunWith(RobolectricTestRunner::class)
class SubtitleLoaderTest {
    @get:Rule
    val dir = TemporaryFolder()

    /**
     * Writes text to a new file in the folder and returns its path string, which is what load
     * takes.
     */
    private fun file(name: String, text: String) = dir.newFile(name).apply { writeText(text) }.path

    @Test
    fun srtxTheAppWritesReadsBackWithLanguagesMarksAndNotes() {
        // Times are in milliseconds, 1000 to 2500, and one frame holds two lines in different
        // languages.
        val frame = SubTitleFrame(1_000, 2_500, mutableListOf(SubTitleFrameLine("Hello", "en"), SubTitleFrameLine("你好", "zh")), 1)
        frame.isCollected = true
        frame.note = "a greeting"
        val path = dir.root.resolve("talk.srtx")
        // Only the first frame is marked and noted, so the read-back shows whether these are kept
        // per frame.
        SubtitleFileManager.writeToFile(listOf(frame, SubTitleFrame(3_000, 4_000, mutableListOf(SubTitleFrameLine("Bye", "en")), 1)), path, "en")

        val read = SubtitleLoader.load(path.path, null)
        assertEquals(2, read.size)
        assertEquals(listOf("Hello" to "en", "你好" to "zh"), read[0].lines!!.map { it.text to it.language })
        assertTrue(read[0].isCollected)
        assertEquals("a greeting", read[0].note)
        // The second frame's times must come back unchanged as 3000 and 4000.
        assertEquals(listOf(3_000, 4_000), listOf(read[1].startTime, read[1].endTime))
    }

    @Test
    fun srtAssAndLrcGiveTimedLines() {
        // The <i> tags are stripped from the text. "00:00:01,000" reads as 1000 ms.
        val srt = SubtitleLoader.load(file("a.srt", "1\n00:00:01,000 --> 00:00:02,000\n<i>Hello</i> there\n\n2\n00:00:03,000 --> 00:00:04,000\nGood morning\n"), null)
        assertEquals(listOf(1_000 to "Hello there", 3_000 to "Good morning"), srt.map { it.startTime to it.lines!!.single().text })

        val ass = SubtitleLoader.load(file("a.ass", """
            [Script Info]
            ScriptType: v4.00+

            [Events]
            Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text
            Dialogue: 0,0:00:01.00,0:00:02.50,Default,,0,0,0,,Hello there
            Dialogue: 0,0:00:03.00,0:00:04.00,Default,,0,0,0,,Good morning
        """.trimIndent()), null)
        // ASS times have two decimal places, so "0:00:02.50" gives 2 s + 50 cs = 2500 ms.
        assertEquals(listOf(Triple(1_000, 2_500, "Hello there"), Triple(3_000, 4_000, "Good morning")),
            ass.map { Triple(it.startTime, it.endTime, it.lines!!.joinToString("\n") { l -> l.text }) })

        // each lrc line lasts until the next one starts
        val lrc = SubtitleLoader.load(file("a.lrc", "[ti:Song]\n[00:01.00]Hello there\n[00:04.00]Good morning\n[00:09.00]Bye\n"), null)
        // "[00:01.00]" gives 1000 ms, ending at the next line's 4000. Only two frames are checked
        // because "Bye" has no following line to end it. That lrc[1] is "Good morning" shows that
        // the [ti:Song] tag made no frame.
        assertEquals(listOf(1_000 to 4_000, 4_000 to 9_000), lrc.take(2).map { it.startTime to it.endTime })
        assertEquals("Good morning", lrc[1].lines!!.single().text)
        // a subtitle file that is gone loads as no lines
        assertTrue(SubtitleLoader.load(dir.root.resolve("gone.ass").path, null).isEmpty())
    }
}

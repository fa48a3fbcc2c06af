package app.dict

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dict.lookup.WordListDialog
import app.translation.NewWordRepository
import app.translation.WordTranslator
import com.jallarix.common.R
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import com.solratra.common.ui.activity.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppDriver
import testsupport.StandIns

/**
 * Subtitle vocabulary: the words of the current subtitles grouped by the exam
 * types the offline dictionary gives them, and the new-word group. (The export shares its file
 * through the FileProvider, whose folders StoragePaths fixes for the JVM from the first test's
 * Application, so it isn't exercised here.) Needs a BoxStore (x86_64).
 */
@RunWith(RobolectricTestRunner::class)
class WordListDialogTest {

    @Before
    fun setUp() = AppDriver.newProcess()

    private fun frame(start: Int, text: String) =
        SubTitleFrame(start, start + 1000, mutableListOf(SubTitleFrameLine(text, "en")), 0)

    /** The vocabulary of two lines, [newWord] in the new-word book; returns its root and its count view, once counted. */
    private fun vocabulary(newWord: String, line1: String, line2: String): Pair<View, TextView> {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        WordTranslator.getOrCreateDictionary("en")
        assertTrue(StandIns.waitFor(20_000) { WordTranslator.lookupEntry("water", "en") != null })
        NewWordRepository.insertWord(NewWord("en", newWord, "n."))

        val dialog = WordListDialog(activity, listOf(frame(0, line1), frame(2000, line2)), "全部", "Movie")
        dialog.show()
        val root = dialog.window!!.decorView
        val count = root.findViewById<TextView>(R.id.tvWordNum)
        assertTrue(StandIns.waitFor { count.text.isNotEmpty() })
        return root to count
    }

    @Test
    fun subtitleWordsAreGroupedByExamType() {
        val (root, count) = vocabulary("friend", "An apple and a book for my friend.", "Water the house, friend!")

        assertEquals("5个单词", count.text.toString())
        assertTrue(AppDriver.texts(root).containsAll(listOf("初中", "CET4", "全部", "生词")))
        assertTrue(AppDriver.clickText(root, "CET4"))
        assertEquals("2个CET4单词", count.text.toString())
        val list = root.findViewById<RecyclerView>(R.id.rvWords)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(listOf("apple", "book"), AppDriver.views(list).filter { it.id == R.id.tvWord }.map { (it as TextView).text.toString() })
        assertTrue(AppDriver.clickText(root, "生词"))
        assertEquals("1个生词", count.text.toString())

    }

    @Test
    fun everyGroupKeepsItsWordsWithAllAndNewWordsFirst() {
        val (root, count) = vocabulary("journey", "An apple from the village.", "A journey to an ancient town.")

        val chips = root.findViewById<ViewGroup>(R.id.lyExamTypes).let { l -> (0 until l.childCount).map { (l.getChildAt(it) as TextView).text.toString() } }
        assertEquals(listOf("全部", "生词"), chips.take(2))
        val counts = mapOf("全部" to "4个单词", "生词" to "1个生词", "CET4" to "4个CET4单词", "初中" to "1个初中单词", "高中" to "3个高中单词")
        assertEquals(counts.keys, chips.toSet())
        for ((type, text) in counts) {
            assertTrue(AppDriver.clickText(root, type))
            assertEquals(text, count.text.toString())
        }
    }
}

package com.jallarix.kankan.ui.activity

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.jallarix.common.ui.activity.TextFileViewActivity
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import app.utils2.AppContextHolder
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Issue 15, job 7: the files of a folder are listed newest first; "view" opens the text viewer. */
@RunWith(RobolectricTestRunner::class)
class FileListShareActivityTest {
    @get:Rule val tmp = TemporaryFolder()

    @Before
    fun appContext() = AppContextHolder.setAppContext(RuntimeEnvironment.getApplication()) // MyApplication's first step, until it is the manifest's application

    private fun folderIntent(path: String) =
        Intent(RuntimeEnvironment.getApplication(), FileListShareActivity::class.java).putExtra("FolderPath", path)

    @Test
    fun listsFilesNewestFirstAndViewOpensTheTextViewer() {
        val dir = tmp.newFolder("log")
        File(dir, "old.log").apply { writeText("first line"); setLastModified(1_000_000L) }
        File(dir, "new.log").apply { writeText("second"); setLastModified(2_000_000L) }
        File(dir, "sub").mkdir()

        val list = Robolectric.buildActivity(FileListShareActivity::class.java, folderIntent(dir.path)).setup().get()
        assertEquals(listOf("new.log", "old.log"), list.items!!.map { (it as File).name })

        val row = list.binding.rvList.findViewHolderForAdapterPosition(1)!!.itemView
        row.performClick()
        val choices = findChoiceView(ShadowDialog.getLatestDialog().window!!.decorView)
        choices.binding.container.getChildAt(0).performClick() // 打开浏览
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(TextFileViewActivity::class.java.name, opened.component!!.className)
        assertEquals(File(dir, "old.log").path, opened.getStringExtra(TextFileViewActivity.PARAM_FILE_PATH))

        val viewer = Robolectric.buildActivity(TextFileViewActivity::class.java, opened).setup().get()
        val content = viewer.findViewById<TextView>(com.jallarix.common.R.id.tvContent)
        waitFor { content.text.toString() == "first line" }
        assertEquals("old.log", viewer.supportActionBar!!.title.toString())
    }

    @Test
    fun closesWithoutAFolder() {
        val controller = Robolectric.buildActivity(FileListShareActivity::class.java, folderIntent("")).setup()
        assertTrue(controller.get().isFinishing)
    }

    private fun findChoiceView(v: android.view.View): VerticalChoiceButtonView {
        if (v is VerticalChoiceButtonView) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) runCatching { return findChoiceView(v.getChildAt(i)) }
        throw NoSuchElementException()
    }

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(cond())
    }
}

/*
 * Covers FileListShareActivity and the text viewer it opens. It lists the files of the folder
 * passed as "FolderPath", newest first. A row click shows a VerticalChoiceButtonView dialog whose
 * first button opens TextFileViewActivity and whose second shares through a chooser. The viewer
 * loads in the background, so the local waitFor idles the main looper until its text appears. A
 * missing file gives an error message, and an empty folder path closes the list at once.
 */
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
import app.utils2.AppContextHolder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The files of a folder are listed newest first; "view" opens the text viewer, "share" offers the file to other apps. */
@RunWith(RobolectricTestRunner::class)
class FileListShareActivityTest {
    @Before
    fun appContext() = AppContextHolder.setAppContext(RuntimeEnvironment.getApplication()) // MyApplication's first step, until it is the manifest's application

    private fun folderIntent(path: String) =
        Intent(RuntimeEnvironment.getApplication(), FileListShareActivity::class.java).putExtra("FolderPath", path)

    @Test
    fun listsFilesNewestFirstAndViewOpensTheTextViewer() {
        // Under filesDir, so the share step can produce a FileProvider URI for the file.
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "log").apply { mkdirs() } // in the app's storage, which FileProvider serves
        // Modification times 1,000,000 ms and 2,000,000 ms make new.log the newer one.
        File(dir, "old.log").apply { writeText("first line"); setLastModified(1_000_000L) }
        File(dir, "new.log").apply { writeText("second"); setLastModified(2_000_000L) }
        // The sub folder must not appear, since the list is expected to hold only the two files.
        File(dir, "sub").mkdir()

        val list = Robolectric.buildActivity(FileListShareActivity::class.java, folderIntent(dir.path)).setup().get()
        assertEquals(listOf("new.log", "old.log"), list.items!!.map { (it as File).name })

        // Position 1 is old.log under the newest-first order.
        val row = list.binding.rvList.findViewHolderForAdapterPosition(1)!!.itemView
        row.performClick()
        val choices = findChoiceView(ShadowDialog.getLatestDialog().window!!.decorView)
        choices.binding.container.getChildAt(0).performClick() // 打开浏览
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(TextFileViewActivity::class.java.name, opened.component!!.className)
        // The viewer receives the full path of the clicked file.
        assertEquals(File(dir, "old.log").path, opened.getStringExtra(TextFileViewActivity.PARAM_FILE_PATH))

        val viewer = Robolectric.buildActivity(TextFileViewActivity::class.java, opened).setup().get()
        val content = viewer.findViewById<TextView>(com.jallarix.common.R.id.tvContent)
        waitFor { content.text.toString() == "first line" }
        // The viewer's title is the file's name.
        assertEquals("old.log", viewer.supportActionBar!!.title.toString())

        // FileProvider keeps each authority's roots in a static cache; Robolectric gives every test
        // its own data folder, so roots cached by an earlier test of the run are dropped here.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        list.binding.rvList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        findChoiceView(ShadowDialog.getLatestDialog().window!!.decorView).binding.container.getChildAt(1).performClick() // 分享
        val chooser = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!
        // The URI is built from the fileprovider authority, the "files" root and the path under
        // filesDir.
        assertEquals("content://com.zalberix.fileprovider/files/log/new.log", uri.toString())
    }

    @Test
    fun viewerSaysWhyAFileCannotBeRead() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TextFileViewActivity::class.java)
            .putExtra(TextFileViewActivity.PARAM_FILE_PATH, File(RuntimeEnvironment.getApplication().filesDir, "gone.log").path)
        val viewer = Robolectric.buildActivity(TextFileViewActivity::class.java, intent).setup().get()
        val content = viewer.findViewById<TextView>(com.jallarix.common.R.id.tvContent)
        // A missing file must show a message starting with "无法读取文件：" instead of content.
        waitFor { content.text.startsWith("无法读取文件：") }
    }

    @Test
    fun closesWithoutAFolder() {
        // An empty folder path makes the list finish during setup.
        val controller = Robolectric.buildActivity(FileListShareActivity::class.java, folderIntent("")).setup()
        assertTrue(controller.get().isFinishing)
    }

    private fun findChoiceView(v: android.view.View): VerticalChoiceButtonView {
        if (v is VerticalChoiceButtonView) return v
        // Depth-first search. A child without a match throws, runCatching swallows it and the next
        // child is tried, while a match returns straight out of this function.
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) runCatching { return findChoiceView(v.getChildAt(i)) }
        throw NoSuchElementException()
    }

    private fun waitFor(cond: () -> Boolean) {
        // Polls for up to 5,000 ms, running posted main-thread work and sleeping 10 ms between
        // checks, then asserts the condition.
        val end = System.currentTimeMillis() + 5000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(cond())
    }
}

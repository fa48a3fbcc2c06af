package subtitle.search

import app.dict.AppSetup
import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.SearchSubTitle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.subtitlesearch.SubtitleSearchServer
import testsupport.StandIns
import java.io.File

/** Online subtitle search (issue 6, job 2) against the stand-in search server. */
@RunWith(RobolectricTestRunner::class)
class SubtitleSearchTest {
    private val server = SubtitleSearchServer()
    private val srt = "1\n00:00:01,000 --> 00:00:02,500\nHello there\n"

    @Before
    fun setUp() {
        AppSetup.ensure()
        System.setProperty("zalberix.xunlei.baseUrl", server.start())
        server.addSubtitle("Big Buck Bunny", "srt", "英文", srt)
        server.addSubtitle("Sintel", "ass", "中文", "[Script Info]\n")
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("zalberix.xunlei.baseUrl")
    }

    private class Outcome : HttpResult<MutableList<SearchSubTitle>> {
        var list: MutableList<SearchSubTitle>? = null
        var failed = false
        override fun onSuccess(result: MutableList<SearchSubTitle>) { list = result }
        override fun onFail(error: String?, e: Exception?) { failed = true }
    }

    private fun search(keyword: String): Outcome {
        val outcome = Outcome()
        SubtitleSearcherFactory.createSearcher().search(keyword, outcome)
        assertTrue("no answer", StandIns.waitFor { outcome.list != null || outcome.failed })
        return outcome
    }

    @Test
    fun findsAndDownloadsIntoSubtitlesFolderWithoutOverwriting() {
        val found = search("bunny").list!!
        assertEquals(listOf("Big Buck Bunny"), found.map { it.name })
        assertEquals("srt", found[0].ext)
        val first = found[0].downloadFile()
        val second = found[0].downloadFile()
        assertNotNull(first)
        assertEquals(srt, File(first!!).readText())
        assertEquals(File(first).parent, File(second!!).parent)
        assertEquals("Big Buck Bunny_1.srt", File(second).name)
        assertTrue(search("nothing-like-it").list!!.isEmpty())
    }

    @Test
    fun refusesNameLeavingFolderAndReportsUnreachableServer() {
        val escaping = SearchSubTitle("../escape", "srt", "英文", "http://127.0.0.1:1/x.srt")
        assertNull(escaping.downloadFile())
        server.stop()
        assertTrue(search("bunny").failed)
    }
}

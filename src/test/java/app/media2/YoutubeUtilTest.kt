package app.media2

import app.dict.AppSetup
import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.YoutubeVideoResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.youtube.YoutubeServer
import testsupport.StandIns

/** The YouTube video lookup behind YoutubeVideoActivity (issue 7, job 7) against the stand-in API. */
@RunWith(RobolectricTestRunner::class)
class YoutubeUtilTest {
    private val server = YoutubeServer()

    @Before
    fun setUp() {
        AppSetup.ensure()
        System.setProperty("zalberix.youtube.baseUrl", server.start())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("zalberix.youtube.baseUrl")
    }

    private class Outcome : HttpResult<YoutubeVideoResult> {
        var result: YoutubeVideoResult? = null
        var failed = false
        override fun onSuccess(result: YoutubeVideoResult) { this.result = result }
        override fun onFail(error: String?, e: Exception?) { failed = true }
    }

    private fun load(id: String) = Outcome().also { o ->
        YoutubeUtil.loadVideo(id, o)
        assertTrue("no answer", StandIns.waitFor { o.result != null || o.failed })
    }

    @Test
    fun loadsFormatsAndSubtitlesThenAnswersFromTheCache() {
        server.addVideo("talk0000001", "A short talk",
            listOf(YoutubeServer.Format("720p", "mp4", true, ByteArray(64), 1280, 720)),
            listOf(YoutubeServer.Subtitle("en", "English", "WEBVTT\n\n00:00.000 --> 00:01.000\nHi\n")))
        val first = load("talk0000001").result!!
        assertEquals("A short talk", first.title)
        assertEquals(1, first.videos!!.items!!.size)
        assertEquals(1, first.subtitles!!.items!!.size)
        server.stop()
        assertSame(first, load("talk0000001").result)
        assertTrue(load("missing0001").failed)
    }

    @Test
    fun findsTheIdInWatchAndShortsLinksOnly() {
        assertEquals("abc", YoutubeUtil.extractVideoId("https://www.youtube.com/watch?v=abc&t=1"))
        assertEquals("xyz", YoutubeUtil.extractVideoId("https://m.youtube.com/shorts/xyz?feature=share"))
        assertNull(YoutubeUtil.extractVideoId("https://youtu.be/abc"))
    }
}

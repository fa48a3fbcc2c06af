/*
 * Sends lookups to a local TranslationServer through the network translators and
 * NetTranslationService, then checks what ends up archived in the ObjectBox store. The server's
 * address goes into a system property before each test, and tearDown removes it. Each translate
 * call reports to an Outcome. await pumps the Robolectric main looper until that Outcome holds an
 * answer, so results posted to the main thread can arrive. An iciba answer can be read back
 * without a new request, while a Jisho answer or a failed lookup leaves nothing behind. A saved
 * NewWord fills in its own translation through updateTranslation.
 */
package app.dict

import android.os.Looper
import app.dict.offline.AppDatabase
import app.dict.offline.NewWordDao
import app.translation.NetTranslationService
import app.util2.ContextHolder
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.HttpResult
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.translation.net.IcibaEnZhTranslator
import com.jallarix.common.model.translation.net.JishoJaEnTranslator
import com.jallarix.common.model.translation.net.NetTranslatorConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.translation.TranslationServer
import java.io.File

/** Online word lookup against the stand-in translation server; needs a BoxStore (x86_64). */
@RunWith(RobolectricTestRunner::class)
class OnlineLookupTest {
    private val server = TranslationServer()

    @Before
    fun setUp() {
        // Sets the lookup base URL to the address that start() returns, so requests go to the
        // local server. tearDown clears the property again, so later test classes start without
        // it.
        System.setProperty(NetTranslatorConfig.BASE_URL_PROPERTY, server.start())
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.instance.setContext(app)
        // The store is shared by the whole process and opened only once; later tests in the same
        // JVM find boxStore set and reuse it.
        if (AppDatabase.boxStore == null) AppDatabase.INSTANCE.init(File(app.filesDir, "objectbox").absolutePath, "common")
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(NetTranslatorConfig.BASE_URL_PROPERTY)
    }

    /**
     * Collects one callback: result on success, the failed flag on any failure. The await
     * conditions test both, so a failure ends the wait at once instead of running out the timeout.
     */
    private class Outcome : HttpResult<BaseTranslation> {
        var result: BaseTranslation? = null
        var failed = false
        override fun onSuccess(result: BaseTranslation) { this.result = result }
        override fun onFail(error: String?, e: Exception?) { failed = true }
    }

    /**
     * Polls done for up to 10_000 ms. Between checks it idles the main looper and sleeps 20 ms, so
     * callbacks queued on the main thread get to run. If done is still false at the deadline, the
     * test fails with the message.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("no answer in time", done())
    }

    @Test
    fun icibaLookupIsAnsweredAndKeptForTheNextLookup() {
        val out = Outcome()
        IcibaEnZhTranslator().translate("ephemeral", true, out)
        await { out.result != null || out.failed }
        val t = out.result!!
        assertEquals("US：[ɪˈfemərəl]  UK：[ɪˈfemərəl]", t.getPhoneticInfo())
        assertEquals(listOf("adj. 短暂的；瞬息的", "n. 短生植物"), t.explains)
        // the archive answers the same word with no request (phonetics map read back from the store)
        val requests = server.requests.size
        val kept = NetTranslationService.translateWord("ephemeral", "en", "zh")!!
        assertEquals(mapOf("US" to "ɪˈfemərəl", "UK" to "ɪˈfemərəl"), kept.phonetics)
        // An unchanged request count shows that translateWord answered from the archive alone.
        assertEquals(requests, server.requests.size)
    }

    @Test
    fun jishoLookupGivesTheFirstSense() {
        val out = Outcome()
        JishoJaEnTranslator().translate("食べる", false, out)
        await { out.result != null || out.failed }
        assertEquals(listOf("to eat"), out.result!!.explains)
        assertEquals("ja", out.result!!.wordLanguage)
        // Null means the Jisho answer was not archived, unlike the iciba answer in the test above.
        assertNull(NetTranslationService.translateWord("食べる", "ja", "en"))
    }

    @Test
    fun unknownWordFailsAndIsNotKept() {
        val out = Outcome()
        IcibaEnZhTranslator().translate("qwzxv", true, out)
        await { out.result != null || out.failed }
        assertTrue(out.failed)
        // A failed lookup leaves no archived entry for the word.
        assertNull(NetTranslationService.translateWord("qwzxv", "en", "zh"))
    }

    @Test
    fun savedNewWordGetsItsTranslationFromYoudao() {
        val word = NewWord("en", "lantern")
        NewWordDao.INSTANCE.insert(word)
        word.updateTranslation()
        // Reads the stored copy from the DAO rather than the local object. Comparing isNotBlank()
        // with true also treats a null translation as not ready.
        await { NewWordDao.INSTANCE.getAll().first { it.word == "lantern" }.translation?.isNotBlank() == true }
        assertEquals("n. 灯笼；提灯", NewWordDao.INSTANCE.getAll().first { it.word == "lantern" }.translation)
    }
}

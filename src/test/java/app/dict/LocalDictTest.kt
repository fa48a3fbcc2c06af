/*
 * Serves a zipped dictionary from a local WebServer, whose address reaches LocalDict through the
 * zalberix.dict.baseUrl system property. The test checks that LocalDict requests only the path its
 * download URL names and answers lookups from the imported entries. It also checks that the shared
 * translator uses the same dictionary, and that a second instance reads the stored entries without
 * downloading again. setUp and tearDown set and clear the property around each test.
 */
package app.dict

import testsupport.AppDriver
import app.media.WordTranslator
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.HttpResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.web.WebServer
import java.io.ByteArrayOutputStream
import java.net.URI
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The downloaded Japanese-Chinese dictionary: LocalDict fetches the pair's
 * dictionary from the dictionary host (the web stand-in here), imports its entries into the
 * LocalDictWord store and answers lookups from it before any online source. Needs a BoxStore
 * (x86_64).
 */
@RunWith(RobolectricTestRunner::class)
class LocalDictTest {
    private val server = WebServer()

    @Before
    fun setUp() {
        AppDriver.newProcess()
        System.setProperty("zalberix.dict.baseUrl", server.start())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("zalberix.dict.baseUrl")
    }

    /**
     * Builds a zip in memory with one entry, ja_zh.json, holding one JSON object per line. The
     * first line is a header naming the language pair, and the last line is not JSON, so the
     * import has to get past it and still load the entries.
     */
    private fun dictionaryZip(vararg lines: String): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("ja_zh.json"))
            zip.write(lines.joinToString("\n").toByteArray())
            zip.closeEntry()
        }
        return bytes.toByteArray()
    }

    @Test
    fun dictionaryIsDownloadedImportedAndAnswersFirst() {
        val path = URI(LocalDict.downloadUrls[LocalDict.pairKey("ja", "zh")]!!).path
        server.put(path, dictionaryZip(
            """{"wordLanguage": "ja", "transLanguage": "zh"}""",
            """{"__word": "猫", "explains": "[\"猫\", \"猫咪\"]"}""",
            """{"__word": "水", "explains": "[\"水\"]"}""",
            "not an entry"
        ), "application/octet-stream")

        val dict = LocalDict("ja", "zh")
        dict.init()
        assertTrue(server.requests.isNotEmpty() && server.requests.all { it == path })
        val downloads = server.requests.size
        // The explains array of two strings comes back joined with a newline; a word absent from
        // the file gives null.
        assertEquals("猫\n猫咪", dict.lookupExplains("猫"))
        assertEquals("水", dict.matchWord("水"))
        assertNull(dict.lookupExplains("犬"))

        // the lookup the popup makes is answered from this dictionary
        val shared = app.translation.WordTranslator.getOrCreateDictionary("ja")
        // The shared dictionary may still be loading, so the test polls up to 20 000 ms before
        // translating.
        assertTrue(testsupport.StandIns.waitFor(20_000) { shared.lookupExplains("猫") != null })
        var found: BaseTranslation? = null
        WordTranslator.translate("猫", "ja", "zh", object : HttpResult<BaseTranslation> {
            override fun onSuccess(result: BaseTranslation) { found = result }
            override fun onFail(error: String?, e: Exception?) {}
        })
        assertEquals(listOf("猫", "猫咪"), found!!.explains)

        // a second start reads the stored entries and downloads nothing
        val again = LocalDict("ja", "zh")
        again.init()
        assertEquals("水", again.lookupExplains("水"))
        // An unchanged request count shows that the second init used the stored entries.
        assertEquals(downloads, server.requests.size)
    }
}

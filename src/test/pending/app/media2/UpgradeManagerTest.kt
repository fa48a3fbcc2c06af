// Draft (issues 3/4): moves to src/test/java/app/media2/ once MyApplication and the main screen build.
package app.media2

import android.content.Intent
import com.google.gson.JsonParser
import com.jallarix.kankan.MyApplication
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.api.ApiServer
import testsupport.AppDriver
import testsupport.StandIns
import java.io.File

/**
 * Issue 4: the self-update check the main screen runs on its first resume (UpgradeManager), on the
 * config of an API stand-in that announces a newer version.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeManagerTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.start()
    }

    private val server = ApiServer()

    /** The stand-in's data, with the android channel announcing [version]. */
    private fun startServer(version: String) {
        val data = JsonParser.parseString(File("stubs/standin/api/data.json").readText()).asJsonObject
        data.getAsJsonObject("config").getAsJsonObject("android").apply {
            addProperty("upgradeVersion", version)
            addProperty("upgradeInfo", "Faster lists")
            addProperty("forceUpgrade", true)
        }
        val file = File.createTempFile("api-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
        System.setProperty("zalberix.api.baseUrl", server.start(dataPath = file.path))
        MyApplication.refreshEnvironment()
    }

    @Before
    fun setUp() {
        AppDriver.newProcess()
        AppSettings.isPrivacyPolicyAccepted = true
    }

    @After
    fun tearDown() {
        server.stop()
        StandIns.start()
    }

    private fun mainScreenTexts(): List<String> {
        val welcome = AppDriver.launch().get()
        var next: Intent? = null
        assertTrue(StandIns.waitFor(15_000) { AppDriver.nextStarted(welcome)?.also { next = it } != null })
        AppDriver.start(next!!).get()
        StandIns.settle(2_000)
        return AppDriver.shownDialog()?.window?.decorView?.let { AppDriver.texts(it) } ?: emptyList()
    }

    @Test
    fun newerVersionIsOffered() {
        startServer("99.0.0")
        val texts = mainScreenTexts()
        assertTrue(texts.toString(), texts.contains("升级提醒"))
        assertTrue(texts.any { it.contains("V99.0.0") && it.contains("需要升级才能使用") })
    }

    @Test
    fun sameOrOlderVersionIsNotOffered() {
        startServer("0.0.1")
        assertFalse(mainScreenTexts().contains("升级提醒"))
    }
}

package app.api

import testsupport.AppDriver
import com.jallarix.common.model.HttpResult
import com.jallarix.model.JallarixAppConfig
import config.ApiConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIns
import java.net.ServerSocket

/**
 * The config the app fetches at start (AppConfigStore through AccountApi/HttpUtil) from
 * the API stand-in, as AppEnvironment.applyApiBaseUrl points ApiConfig at it; a failed fetch keeps
 * the config the app had.
 */
@RunWith(RobolectricTestRunner::class)
class AppConfigStoreTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.start()
    }

    /**
     * Read when the test instance is built, before setUp overwrites the URL, so tearDown can put
     * the app's own value back.
     */
    private val appBaseUrl = ApiConfig.baseUrl

    @Before
    fun setUp() {
        AppDriver.newProcess()
        ApiConfig.baseUrl = System.getProperty("zalberix.api.baseUrl")
    }

    @After
    fun tearDown() {
        ApiConfig.baseUrl = appBaseUrl
    }

    /** Fetches the config; true when the fetch succeeded. */
    private fun fetch(): Boolean {
        // Null means no callback has run yet; if neither runs within 10 000 ms the assertion
        // fails, so ok!! is never reached while null.
        var ok: Boolean? = null
        AppConfigStore.fetchConfig(object : HttpResult<JallarixAppConfig?> {
            override fun onSuccess(result: JallarixAppConfig?) { ok = true }
            override fun onFail(error: String?, e: Exception?) { ok = false }
        })
        assertTrue(StandIns.waitFor(10_000) { ok != null })
        return ok!!
    }

    @Test
    fun configComesFromTheServer() {
        assertTrue(fetch())
        val config = AppConfigStore.getConfig()!!
        assertEquals("Served by the local stand-in server.", config.getString(JallarixAppConfig.channelComm, "aboutFooter"))
        assertEquals(true, config.androidAppConfig?.minVersionShowFullResources)
    }

    @Test
    fun aFailedFetchKeepsTheConfigTheAppHad() {
        assertTrue(fetch())
        val had = AppConfigStore.getConfig()
        // a port nothing listens on
        ApiConfig.baseUrl = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { "http://127.0.0.1:${it.localPort}" }
        assertEquals(false, fetch())
        // assertSame checks identity, so even an equal replacement object would fail here.
        assertSame(had, AppConfigStore.getConfig())
    }
}

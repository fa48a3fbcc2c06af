package testsupport

import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Shadows.shadowOf
import standin.api.ApiServer
import standin.leancloud.LeanCloudServer
import java.io.File

/**
 * The stand-in servers on loopback, started once per test class loader, and the settings that
 * point the app at them. Call [start] before the Application is created (from a @BeforeClass, or
 * a runner's main before Robolectric starts the app): MyApplication reads the
 * zalberix.*.baseUrl properties when it starts.
 * Over HTTP, the LeanCloud stand-in also answers `GET /__admin/sms?mobilePhoneNumber=…` and
 * `GET /__admin/mails`.
 */
object StandIns {
    /** The LeanCloud app id the app is initialised with (the SDK wants more than 8 characters). */
    const val LEANCLOUD_APP_ID = "zalberix-standin-app"
    const val LEANCLOUD_APP_KEY = "zalberix-standin-key"

    val api: ApiServer by lazy { ApiServer() }
    val leanCloud: LeanCloudServer by lazy { LeanCloudServer(LEANCLOUD_APP_ID, LEANCLOUD_APP_KEY) }
    private var apiUrl: String? = null
    private var leanCloudUrl: String? = null

    /** Starts both servers if this class loader has not, and (re)points the settings at them. */
    @JvmStatic
    @Synchronized
    fun start() {
        // On Android, Retrofit answers enqueued calls on the main thread; it knows Android by the
        // VM's name and takes the main looper once, before the app builds its clients
        if (Looper.getMainLooper() == null) Looper.prepareMainLooper()
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try { Class.forName("retrofit2.Platform") } finally { System.setProperty("java.vm.name", vm) }
        if (apiUrl == null) apiUrl = api.start()
        if (leanCloudUrl == null) leanCloudUrl = leanCloud.start()
        System.setProperty("zalberix.api.baseUrl", apiUrl!!)
        System.setProperty("zalberix.parse.baseUrl", apiUrl!!)
        System.setProperty("zalberix.leancloud.baseUrl", leanCloudUrl!!)
        System.setProperty("zalberix.leancloud.appId", LEANCLOUD_APP_ID)
        System.setProperty("zalberix.leancloud.appKey", LEANCLOUD_APP_KEY)
    }

    /** Starts [server] on data.json as changed by [edit] and points the app's API setting at it. */
    fun startApi(server: ApiServer, edit: (JsonObject) -> Unit) {
        val data = JsonParser.parseString(File("stubs/standin/api/data.json").readText()).asJsonObject
        edit(data)
        val file = File.createTempFile("api-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
        System.setProperty("zalberix.api.baseUrl", server.start(dataPath = file.path))
    }

    /**
     * Runs the main looper's queued work until [condition] holds or [timeoutMs] passes, giving
     * background threads (network, anko's doAsync) time to post their results. Returns whether
     * the condition held.
     */
    @JvmStatic
    @JvmOverloads
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** Lets background work settle for [ms] while the main looper keeps running. */
    @JvmStatic
    fun settle(ms: Long = 300) {
        waitFor(ms) { false }
    }
}

package testsupport

import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Shadows.shadowOf
import standin.api.ApiServer
import standin.leancloud.LeanCloudServer
import standin.netdisk.NetdiskServer
import standin.subtitlesearch.SubtitleSearchServer
import standin.translation.TranslationServer
import standin.web.WebServer
import standin.youtube.YoutubeServer
import java.io.File
import java.nio.file.Files

/**
 * The stand-in servers on loopback, started once per test class loader, and the settings that
 * point the app at them: the API, LeanCloud, the netdisks (Baidu and Aliyun), the word lookup
 * services, the online subtitle search, YouTube and the web host the dictionaries download from.
 * Call [start] before the Application is created (from a @BeforeClass, or a runner's main before
 * Robolectric starts the app): MyApplication reads the zalberix.*.baseUrl properties when it
 * starts, and the netdisk classes read theirs once. A test that needs other data starts its own
 * instance and re-points the setting.
 * Over HTTP, the LeanCloud stand-in also answers `GET /__admin/sms?mobilePhoneNumber=…` and
 * `GET /__admin/mails`.
 */
object StandIns {
    /** The LeanCloud app id the app is initialised with (the SDK wants more than 8 characters). */
    const val LEANCLOUD_APP_ID = "zalberix-standin-app"
    const val LEANCLOUD_APP_KEY = "zalberix-standin-key"

    val api: ApiServer by lazy { ApiServer() }
    val leanCloud: LeanCloudServer by lazy { LeanCloudServer(LEANCLOUD_APP_ID, LEANCLOUD_APP_KEY) }
    /** The Baidu disk and the Aliyun backup drive; a test puts the files it browses here. */
    val netdiskFolder: File by lazy { Files.createTempDirectory("netdisk").toFile() }
    val netdisk: NetdiskServer by lazy { NetdiskServer(netdiskFolder) }
    val translation: TranslationServer by lazy { TranslationServer() }
    val subtitleSearch: SubtitleSearchServer by lazy { SubtitleSearchServer() }
    val youtube: YoutubeServer by lazy { YoutubeServer() }
    val web: WebServer by lazy { WebServer() }
    private var settings: Map<String, String>? = null

    /** Starts the servers if this class loader has not, and (re)points the settings at them. */
    @JvmStatic
    @Synchronized
    fun start() {
        // On Android, Retrofit answers enqueued calls on the main thread; it knows Android by the
        // VM's name and takes the main looper once, before the app builds its clients
        if (Looper.getMainLooper() == null) Looper.prepareMainLooper()
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try { Class.forName("retrofit2.Platform") } finally { System.setProperty("java.vm.name", vm) }
        if (settings == null) {
            val apiUrl = api.start()
            val netdiskUrl = netdisk.start()
            settings = mapOf(
                "api" to apiUrl, "parse" to apiUrl, "leancloud" to leanCloud.start(),
                "baiduOpenApi" to netdiskUrl, "baiduPan" to netdiskUrl, "alipan" to netdiskUrl, "alipanAuth" to netdiskUrl,
                "translation" to translation.start(), "xunlei" to subtitleSearch.start(), "youtube" to youtube.start(),
                "dict" to web.start(),
            )
        }
        settings!!.forEach { (name, url) -> System.setProperty("zalberix.$name.baseUrl", url) }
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

package testsupport

import app.util2.ContextHolder
import app.utils2.AppActivityTracker
import app.utils2.AppContextHolder
import app.utils2.MainThreadExecutor
import cn.leancloud.cache.InMemorySetting
import cn.leancloud.core.AppConfiguration
import cn.leancloud.core.LeanCloud
import config.ApiConfig
import io.reactivex.schedulers.Schedulers
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * While the manifest names no Application of the app's own (MyApplication is not built yet), does
 * for a test what MyApplication.onCreate does for the account and Pro screens: the context
 * holders, the activity tracker, the API base URL and the LeanCloud SDK, pointed at the stand-ins
 * ([StandIns.start] first). Does nothing once MyApplication runs.
 */
object AppServices {
    @JvmStatic
    fun ensure() {
        val app = RuntimeEnvironment.getApplication()
        if (app.javaClass.name == "com.jallarix.kankan.MyApplication") return
        AppContextHolder.setAppContext(app)
        ContextHolder.instance.setContext(app)
        // A new process: the tracker registers with this test's Application and knows no screen yet.
        AppActivityTracker::class.java.getDeclaredField("lifecycleCallbacks").apply { isAccessible = true }.set(AppActivityTracker, null)
        (AppActivityTracker::class.java.getDeclaredField("activities").apply { isAccessible = true }.get(AppActivityTracker) as MutableList<*>).clear()
        AppActivityTracker.init(app, null)
        ApiConfig.baseUrl = System.getProperty("zalberix.api.baseUrl")!!
        val files = File(app.filesDir, "leancloud").absolutePath
        val cache = File(app.cacheDir, "leancloud").absolutePath
        AppConfiguration.configCacheSettings(
            "$files/important", "$files/document", "$cache/file", "$cache/query", "$cache/command",
            "$cache/analytics", InMemorySetting()
        )
        AppConfiguration.config(true) { Schedulers.from { MainThreadExecutor.execute(it) } }
        LeanCloud.initialize(
            System.getProperty("zalberix.leancloud.appId")!!,
            System.getProperty("zalberix.leancloud.appKey")!!,
            System.getProperty("zalberix.leancloud.baseUrl")!!
        )
    }
}

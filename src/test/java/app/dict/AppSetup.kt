package app.dict

import app.dict.offline.AppDatabase
import app.util2.ContextHolder
import app.utils2.AppActivityTracker
import app.utils2.AppContextHolder
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * What the application's start-up gives the word and web screens (MyApplication isn't built yet):
 * the context holders, the activity tracker on this test's Application, and the ObjectBox store
 * (opened once per test JVM; needs ObjectBox's x86_64 native library).
 */
object AppSetup {
    fun ensure() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.instance.setContext(app)
        AppContextHolder.setAppContext(app)
        // the tracker registers its callbacks once; each test has a new Application
        AppActivityTracker::class.java.getDeclaredField("lifecycleCallbacks").apply { isAccessible = true }.set(AppActivityTracker, null)
        AppActivityTracker.init(app, null)
        if (AppDatabase.boxStore == null) AppDatabase.INSTANCE.init(File(app.filesDir, "objectbox").absolutePath, "common")
    }
}

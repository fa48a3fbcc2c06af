import android.app.Activity
import android.content.Intent
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testsupport.AppDriver
import testsupport.StandIns
import java.io.File

/**
 * The README's start command, `mvn -q test -Dtest=StartProgram` (its name matches none of
 * surefire's test patterns, so the normal test run leaves it out). It starts the stand-in servers,
 * lets Robolectric start the app as Android does (the manifest's Application, then the launcher
 * activity), agrees to the privacy dialog as a new user, and prints what the main screen shows:
 * the tab titles and the texts of each tab's fragment; it also saves target/start-main.png.
 *
 * Other areas extend the tour with one line each in [tour]: a title and what to do on the main
 * screen; the screen that step opens (or the main screen) is printed after it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() {
            StandIns.start()
            System.getProperties().stringPropertyNames().filter { it.startsWith("zalberix.") && it.endsWith(".baseUrl") }
                .sorted().forEach { println("stand-in $it = " + System.getProperty(it)) }
        }
    }

    /** Steps after the main screen: title to action on the main activity. One line per step. */
    private val tour: List<Pair<String, (Activity) -> Unit>> = listOf(
        "Me tab" to { main -> AppDriver.clickTab(main.window.decorView, "我的") },
    )

    @Test
    fun start() {
        val welcome = AppDriver.launch().get()
        StandIns.waitFor(3_000) { AppDriver.shownDialog() != null }
        println(AppDriver.describe(welcome))
        AppDriver.shownDialog()?.let { dialog ->
            println(">> agreeing to the privacy policy")
            AppDriver.clickText(dialog.window!!.decorView, "同意")
        }
        var next: Intent? = null
        StandIns.waitFor(15_000) { AppDriver.nextStarted(welcome)?.also { next = it } != null }
        val main = AppDriver.start(next ?: error("the welcome screen opened no screen")).get()
        StandIns.settle(2_000)
        println(AppDriver.describe(main))
        println("screen saved: " + AppDriver.savePng(main, File("target/start-main.png")).path)

        for ((title, step) in tour) {
            println(">> $title")
            step(main)
            StandIns.settle(1_000)
            val opened = AppDriver.nextStarted(main)?.let { AppDriver.start(it).get() }
            println(AppDriver.describe(opened ?: main))
        }
    }
}

package testsupport

import android.app.Activity
import android.content.Intent
import app.media2.AppSettings
import com.google.android.material.navigation.NavigationBarView

/** The main screen as the welcome screen opens it for a user who agreed to the privacy policy, on its Me tab ("我的"). */
object MeTab {
    @JvmStatic
    fun open(): Activity {
        AppSettings.isPrivacyPolicyAccepted = true
        val welcome = AppDriver.launch().get()
        var next: Intent? = null
        StandIns.waitFor(15_000) { AppDriver.nextStarted(welcome)?.also { next = it } != null }
        val main = AppDriver.start(next ?: error("the welcome screen opened no screen")).get()
        val tabs = AppDriver.views(main.window.decorView).filterIsInstance<NavigationBarView>().first()
        tabs.selectedItemId = (0 until tabs.menu.size()).map { tabs.menu.getItem(it) }.first { it.title == "我的" }.itemId
        StandIns.settle(300)
        return main
    }

    /** Taps the view [id] on [from] and starts the screen that tap asked for. */
    @JvmStatic
    fun openFrom(from: Activity, id: Int): Activity {
        from.findViewById<android.view.View>(id).performClick()
        return AppDriver.start(AppDriver.nextStarted(from) ?: error("the tap opened no screen")).get()
    }
}

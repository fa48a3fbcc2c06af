// Draft (issues 3/4): moves to src/test/java/app/kankan/fragment/ once MyApplication and the main screen build.
package app.kankan.fragment

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media2.AppSettings
import com.jallarix.kankan.ui.activity.KanKanWebviewActivity
import com.jallarix.kankan.ui.activity.MainActivity
import com.jallarix.kankan.ui.activity.MoreMediasActivity
import com.jallarix.kankan.ui.activity.PlayerActivity
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppDriver
import testsupport.StandIns

/**
 * Issue 4: the home tab (FindFragment) filled from the API stand-in through KankanApi, an item
 * opening the player (or the web page of an external link) through openMediaPlayer, and a list's
 * More opening MoreMediasActivity, which pages through /media/list.
 */
@RunWith(RobolectricTestRunner::class)
class FindFragmentTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.start()
    }

    @Before
    fun setUp() {
        AppDriver.newProcess()
        AppSettings.isPrivacyPolicyAccepted = true
    }

    private fun openHome(): Pair<MainActivity, RecyclerView> {
        val welcome = AppDriver.launch().get()
        var next: Intent? = null
        assertTrue(StandIns.waitFor(15_000) { AppDriver.nextStarted(welcome)?.also { next = it } != null })
        val main = AppDriver.start(next!!).get() as MainActivity
        val home = AppDriver.fragments(main).filterIsInstance<FindFragment>().single()
        val list = home.requireView().findViewById<RecyclerView>(R.id.rvPageList)
        assertTrue(StandIns.waitFor(10_000) { (list.adapter?.itemCount ?: 0) > 0 })
        list.measure(0, 0); list.layout(0, 0, 1080, 20_000)
        return main to list
    }

    /** The item view under [list] whose name is [title] (rows of the type lists, then their items). */
    private fun item(list: RecyclerView, title: String) =
        AppDriver.views(list).first { it is TextView && it.text.toString() == title }

    @Test
    fun homeListsTheServersMediaOneRowPerType() {
        val (_, list) = openHome()
        // data.json holds Speech, TV, Podcast, Clip, TED and Movie items
        assertEquals(6, list.adapter!!.itemCount)
        assertTrue(AppDriver.texts(list).any { it == "Start with small steps" || it == "从小事做起" })
    }

    @Test
    fun anItemOpensThePlayerAndAnExternalLinkItsPage() {
        val (main, list) = openHome()
        val name = AppDriver.texts(list).first { it == "Start with small steps" || it == "从小事做起" }
        item(list, name).let { (it.parent as android.view.View).performClick() }
        assertEquals(PlayerActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)

        val linked = AppDriver.texts(list).first { it == "At the market" || it == "在市场" }
        item(list, linked).let { (it.parent as android.view.View).performClick() }
        assertEquals(KanKanWebviewActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun moreOpensThePagedListOfThatType() {
        val (main, list) = openHome()
        AppDriver.clickText(list, AppDriver.texts(list).first { it == "剧集" || it == "TV" })
        val more = AppDriver.start(shadowOf(main).nextStartedActivity).get() as MoreMediasActivity
        assertTrue(StandIns.waitFor(10_000) { AppDriver.texts(more.window.decorView).any { it == "The Corner Bakery" || it == "街角面包店" } })
    }
}

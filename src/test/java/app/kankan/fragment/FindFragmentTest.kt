package app.kankan.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media2.AppSettings
import com.jallarix.common.ui.view.PageTypeRecyclerView
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.KannMediaInfoIndex
import com.jallarix.kankan.ui.view.MediaHorizontalListView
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import testsupport.AppDriver
import testsupport.StandIns

/**
 * The home tab (FindFragment) filled from the API stand-in through KankanApi, an item
 * opening the player through openMediaPlayer, and a list's
 * More opening MoreMediasActivity, which pages through /media/list.
 */
@RunWith(RobolectricTestRunner::class)
class FindFragmentTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.start()

        fun openHome(): Pair<MainActivity, RecyclerView> {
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

        /** Taps item [index] of the home list's row [row], laid out wide enough to hold it. */
        fun tapItem(list: RecyclerView, row: Int, index: Int) {
            val items = AppDriver.views(list).filterIsInstance<MediaHorizontalListView>()[row]
            items.measure(View.MeasureSpec.makeMeasureSpec(8_000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1_000, View.MeasureSpec.EXACTLY))
            items.layout(0, 0, 8_000, 1_000)
            items.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        }
    }

    @Before
    fun setUp() {
        AppDriver.newProcess()
        AppSettings.isPrivacyPolicyAccepted = true
    }

    /** The title view of the home row of media [type]. */
    private fun row(list: RecyclerView, type: String) =
        AppDriver.views(list).first { it.id == R.id.tvTitle && (it as TextView).text.startsWith(KannMediaInfoIndex.getTypeName(type)) }

    @Test
    fun homeListsTheServersMediaOneRowPerType() {
        val (_, list) = openHome()
        // the banner header, then one row for each of data.json's Speech, TV, Podcast, Clip, TED and Movie
        assertEquals(7, list.adapter!!.itemCount)
        assertTrue(AppDriver.texts(list).any { it == "Start with small steps" || it == "从小事做起" })
    }

    @Test
    fun anItemOpensThePlayer() {
        val (main, list) = openHome()
        // the first row is Speech: its first item (m1) plays
        tapItem(list, 0, 0)
        assertEquals(PlayerActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    @Config(qualifiers = "h1500dp")
    fun moreOpensThePagedListOfThatTypeAndPagesOn() {
        val (main, list) = openHome()
        row(list, "Clip").performClick()
        val more = AppDriver.start(shadowOf(main).nextStartedActivity).get() as MoreMediasActivity
        assertTrue(StandIns.waitFor(10_000) { more.binding.rvList.getDatas().isNotEmpty() })
        // pulled to refresh at one a page on a tall screen: the first page doesn't fill it, so the list asks for the
        // next one; the ids differ from the three the first load showed, so a refresh still on its way can't pass
        more.binding.rvList.setPageCount(1)
        PageTypeRecyclerView.RefreshHandler(more.binding.rvList).onRefreshBegin(null)
        val ids = { more.binding.rvList.getDatas().map { (it as KannMediaInfo).id } }
        StandIns.waitFor(10_000) { ids() == listOf("m4", "m7") }
        assertEquals(listOf("m4", "m7"), ids())
    }
}

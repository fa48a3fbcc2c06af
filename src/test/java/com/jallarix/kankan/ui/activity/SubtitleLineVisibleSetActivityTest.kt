/*
 * Checks the screen that picks which subtitle lines the player cycles through. It seeds four lines
 * through PlayerSettings and deselects until only one would be left. It then checks the refusal,
 * the stored preference once the activity is torn down, and the selection a fresh screen restores.
 */
package com.jallarix.kankan.ui.activity

import app.media.PlayerSettings
import app.utils2.AppContextHolder
import app.utils2.Preferences
import com.jallarix.kankan.ui.view.BaseSelectView
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The subtitle lines to cycle through are kept when the screen closes, at least two of them. */
@RunWith(RobolectricTestRunner::class)
class SubtitleLineVisibleSetActivityTest {

    @Test
    fun selectionIsKeptAndTwoLinesStayAtLeast() {
        // Preferences and PlayerSettings need the application context set before their first use.
        AppContextHolder.setAppContext(RuntimeEnvironment.getApplication()) // MyApplication's first step
        // Written explicitly because PlayerSettings keeps its value across tests; the screen then
        // starts with positions 0 to 3 selected.
        PlayerSettings.setSubtitleLineVisible(java.util.TreeSet(listOf(0, 1, 2, 3))) // PlayerSettings caches across the tests of a run
        val first = Robolectric.buildActivity(SubtitleLineVisibleSetActivity::class.java).setup()
        val select = first.get().findViewById<BaseSelectView>(R.id.vSelect)
        assertEquals(setOf(0, 1, 2, 3), select.selectedPositions)

        click(select, 3)
        click(select, 2)
        // After 3 and 2 are deselected, {0, 1} remain; removing 1 would leave {0}, below the
        // minimum of two, so the click is undone and a toast is shown.
        click(select, 1) // would leave one line: refused, the line comes back
        assertEquals(setOf(0, 1), select.selectedPositions)
        assertTrue(ShadowToast.shownToastCount() > 0)

        first.pause().stop().destroy()
        // Spaces are stripped, so both "[0, 1]" and "[0,1]" match the stored list.
        assertEquals("[0,1]", Preferences.getString("SubtitleLineVisibleConfig", null)?.replace(" ", ""))
        assertEquals(0, PlayerSettings.getFirstVisibleLine(true))

        val again = Robolectric.buildActivity(SubtitleLineVisibleSetActivity::class.java).setup().get()
        assertEquals(setOf(0, 1), again.findViewById<BaseSelectView>(R.id.vSelect).selectedPositions)
    }

    /**
     * Works only for positions whose row is laid out; otherwise findViewHolderForAdapterPosition
     * gives null and the cast throws.
     */
    private fun click(select: BaseSelectView, position: Int) {
        val holder = select.findViewHolderForAdapterPosition(position) as BaseSelectView.SelectViewHolder
        holder.textView.performClick()
    }
}

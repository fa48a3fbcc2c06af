package com.jallarix.kankan.settings

import android.content.Intent
import app.config2.StoragePaths
import app.media2.AppSettings
import com.jallarix.kankan.ui.activity.FileListShareActivity
import com.jallarix.kankan.ui.activity.MoreActivity
import com.jallarix.kankan.ui.activity.SetActivity
import com.jallarix.kankan.ui.activity.SubtitlePositionSetActivity
import com.jallarix.kankan.ui.activity.TasksActivity
import com.jallarix.kankan.ui.activity.UserTestActivity
import com.jallarix.kankan.ui.activity.VideoTranscodeManagerActivity
import com.jallarix.kankan.ui.view.BaseSelectView
import com.jallarix.logic.AccountManager
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AccountSupport
import testsupport.AppDriver
import testsupport.StandIns

/** Issue 15: settings, subtitle position, about/hidden taps, user test page, tasks hub. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    companion object { @BeforeClass @JvmStatic fun servers() = StandIns.start() }
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun process() = AppDriver.newProcess()

    @Test
    fun settingsClearTheCacheAndLogOut() {
        AccountSupport.signIn()
        val cached = java.io.File(app_externalDir(), "cache.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        val set = AppDriver.start(Intent(app, SetActivity::class.java)).get()
        AppDriver.clickText(set.window.decorView, "清除缓存")
        assertTrue(StandIns.waitFor { !cached.exists() })
        set.findViewById<android.view.View>(R.id.tvLogout).performClick()
        AppDriver.clickText(AppDriver.shownDialog()!!.window!!.decorView, "继续")
        assertTrue(StandIns.waitFor { AccountManager.getAccount() == null })
    }

    private fun app_externalDir() = java.io.File(StoragePaths.externalDir)

    @Test
    fun theSubtitlePositionIsKeptAndReadByThePlayerSettings() {
        val screen = Robolectric.buildActivity(SubtitlePositionSetActivity::class.java).setup()
        val select = screen.get().findViewById<BaseSelectView>(R.id.vSelect)
        (select.findViewHolderForAdapterPosition(0) as BaseSelectView.SelectViewHolder).textView.performClick() // 顶部
        screen.pause().stop().destroy()
        assertEquals(0, AppSettings.subtitlePosition)
        val again = Robolectric.buildActivity(SubtitlePositionSetActivity::class.java).setup().get()
        assertEquals(0, again.findViewById<BaseSelectView>(R.id.vSelect).singleSelectPosition)
    }

    @Test
    fun threeTapsOnTheLogoOpenTheUserTestPageWhichSharesTheLogs() {
        val more = AppDriver.start(Intent(app, MoreActivity::class.java)).get()
        assertTrue(AppDriver.texts(more.window.decorView).any { it.contains("-") }) // version name-code
        repeat(3) { more.findViewById<android.view.View>(R.id.ivLogo).performClick() }
        val userTest = shadowOf(more).nextStartedActivity
        assertEquals(UserTestActivity::class.java.name, userTest.component!!.className)
        val page = AppDriver.start(userTest).get()
        val showAll = page.findViewById<android.widget.CompoundButton>(R.id.swShowAllResources)
        showAll.isChecked = !showAll.isChecked
        assertEquals(showAll.isChecked, AppSettings.isForceShowAllResources)
        page.findViewById<android.view.View>(R.id.btnShareLog).performClick()
        assertEquals(FileListShareActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun theTasksHubAsksAGuestToSignInForAiTasks() {
        AccountManager.logout()
        val tasks = AppDriver.start(Intent(app, TasksActivity::class.java)).get()
        tasks.findViewById<android.view.View>(R.id.stvVideoTranscode).performClick()
        assertEquals(VideoTranscodeManagerActivity::class.java.name, shadowOf(tasks).nextStartedActivity.component!!.className)
        tasks.findViewById<android.view.View>(R.id.stvAiSubtitle).performClick()
        assertFalse(shadowOf(tasks).nextStartedActivity?.component?.className.orEmpty().endsWith("AiSubtitleTaskListActivity"))
    }
}

/*
 * Checks how the Me tab and the settings screen offer the account: the sign-in entry for a guest,
 * the profile editor and logout for a signed-in user, and delete and logout in settings.
 * AppType.appType is captured when the test instance is made and put back after each test, because
 * one test switches it to change where the sign-in entry leads. choose taps a row of the account
 * chooser dialog by its text. startedBy runs a tap and returns the class name of the activity it
 * started.
 */
package com.jallarix.ui.activity.account

import android.widget.EditText
import android.widget.TextView
import app.dict.lookup.TextInputDialog
import cn.leancloud.LCUser
import com.allen.library.SuperTextView
import com.jallarix.common.model.AppType
import com.jallarix.logic.AccountManager
import com.zalberix.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AccountSupport
import testsupport.AppDriver
import testsupport.MeTab
import testsupport.StandIns

/** The account as the Me tab and the settings screen offer it (sign-in entry, profile edit, log out, delete). */
@RunWith(RobolectricTestRunner::class)
class MeTabAccountTest {
    /**
     * The servers must run before AccountSupport.signIn or any screen talks to them.
     */
    companion object { @BeforeClass @JvmStatic fun servers() = StandIns.start() }

    /**
     * Read before any test body changes it, since JUnit builds a new instance for each test.
     */
    private val buildType = AppType.appType

    @Before fun setUp() = AppDriver.newProcess()

    @After
    fun tearDown() {
        AppType.appType = buildType
        // Signs out whatever a test signed in, so the next test starts as a guest.
        AccountManager.logout()
    }

    /** Taps the row [text] of the account chooser the Me tab shows. */
    private fun choose(text: String) =
        AppDriver.views(AppDriver.shownDialog()!!.window!!.decorView).filterIsInstance<SuperTextView>().first { text in AppDriver.texts(it) }.performClick()

    /**
     * The !! makes the test fail here when the tap started no activity.
     */
    private fun startedBy(tap: () -> Unit, from: android.app.Activity): String {
        tap()
        return AppDriver.nextStarted(from)!!.component!!.className
    }

    @Test
    fun aGuestIsSentToRegisterAndInTheCourseAppToPhoneLogin() {
        val main = MeTab.open()
        val account = main.findViewById<TextView>(R.id.tvAccount)
        assertEquals("注册/登录", account.text.toString())
        assertEquals(AccountRegistActivity::class.java.name, startedBy({ account.performClick() }, main))
        // With appType 101 the same entry opens PhoneLoginActivity instead of registration.
        AppType.appType = 101
        assertEquals(PhoneLoginActivity::class.java.name, startedBy({ account.performClick() }, main))
    }

    @Test
    fun theMeTabShowsTheEditedNameAndLogsOut() {
        val user = AccountSupport.signIn()
        val main = MeTab.open()
        val account = main.findViewById<TextView>(R.id.tvAccount)
        // A signed-in user without a nickname sees the account email in the entry.
        assertEquals(user.email, account.text.toString())

        account.performClick()
        choose("编辑")
        // The editor is started as a real activity, so its dialogs and menu work.
        val editor = AppDriver.start(AppDriver.nextStarted(main)!!).get()
        editor.findViewById<android.view.View>(R.id.itemNickname).performClick()
        val input = AppDriver.shownDialog() as TextInputDialog
        AppDriver.views(input.window!!.decorView).filterIsInstance<EditText>().first().setText("Neo")
        // This saves the nickname dialog. The line below saves the profile through the editor's
        // own menu.
        input.getToolbar()!!.menu.performIdentifierAction(R.id.action_save, 0)
        shadowOf(editor).clickMenuItem(R.id.action_save)
        assertTrue(StandIns.waitFor { editor.isFinishing })
        // Polled, because the Me tab shows the new name only after the asynchronous save.
        assertTrue(StandIns.waitFor { main.findViewById<TextView>(R.id.tvAccountNickName).text == "Neo" })

        account.performClick()
        // Logging out from the chooser must clear both the app account and the SDK user, and reset
        // the entry's text.
        choose("退出登录")
        assertNull(AccountManager.account)
        assertNull(LCUser.currentUser())
        assertEquals("注册/登录", account.text.toString())
    }

    @Test
    fun settingsOfferDeletingAndLoggingOutWhileSignedIn() {
        AccountSupport.signIn()
        val settings = MeTab.openFrom(MeTab.open(), R.id.stvSet)
        val root = settings.window.decorView
        // Tapping the delete row only starts AccountWrittenOffActivity. The account is still
        // signed in.
        assertEquals(AccountWrittenOffActivity::class.java.name, startedBy({ AppDriver.clickText(root, "注销账号") }, settings))
        assertTrue(AppDriver.clickText(root, "退出登录"))
        // Logging out needs this confirmation dialog.
        assertTrue(AppDriver.clickText(AppDriver.shownDialog()!!.window!!.decorView, "继续"))
        assertTrue(StandIns.waitFor { AccountManager.account == null })
        // Once signed out, settings hides both the logout and the delete rows.
        assertTrue(StandIns.waitFor { "退出登录" !in AppDriver.texts(root) && "注销账号" !in AppDriver.texts(root) })
    }
}

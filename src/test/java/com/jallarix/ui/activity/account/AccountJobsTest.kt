/*
 * Drives the app's account screens under Robolectric against local servers started by
 * StandIns.start(), and checks both what the user sees (toasts, dialogs, whether a screen
 * finishes) and what the server ends up holding (sent mails, _User and _File objects, SMS codes).
 * Each test begins in a fresh app process from AppDriver.newProcess and ends with
 * AccountManager.logout, so no account carries over between tests. signUp makes a unique user
 * through the LeanCloud SDK and can also sign it in to the app. The small helpers find fields,
 * buttons and dialogs by walking view trees. Asynchronous results are polled with StandIns.waitFor
 * or given time with StandIns.settle, never asserted straight after a click.
 */
package com.jallarix.ui.activity.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.account.CrossAppAccountStore
import app.api.AccountApi
import com.sun.net.httpserver.HttpServer
import config.ApiConfig
import app.dict.lookup.TextInputDialog
import cn.leancloud.LCObject
import cn.leancloud.LCUser
import com.crossbowffs.remotepreferences.RemotePreferences
import com.jallarix.common.R
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import testsupport.AccountSupport.await
import testsupport.AppDriver
import testsupport.StandIns

/** The account screens and the account bookkeeping against the LeanCloud stand-in. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of their own (its config differs), so the app's singletons these tests fill (accounts,
// storage paths of a test's temporary folders) don't reach other areas' tests.
@Config(instrumentedPackages = ["com.jallarix.logic"])
class AccountJobsTest {

    companion object {
        /**
         * Runs once for the class, before any test, because signUp's SDK calls need the servers
         * up.
         */
        @BeforeClass @JvmStatic fun servers() = StandIns.start()

        /**
         * Lives in the companion, so it keeps counting across every test of the class.
         */
        private var seq = 0

        /** A new user on the stand-in, signed in to the SDK; its account signed in to the app. */
        fun signUp(password: String = "secret-1", appLogin: Boolean = true): LCUser {
            val email = "user${System.nanoTime()}-${seq++}@example.org"
            // Username and email get the same address, so the loginByEmail below finds the user
            // that was just made.
            val user = LCUser().apply { username = email; this.email = email; this.password = password }
            await(user.signUpInBackground())
            // The returned user is the logged-in one, and later tests use its sessionToken,
            // objectId and email.
            val signedIn = await(LCUser.loginByEmail(email, password))
            // With appLogin false the SDK is signed in but AccountManager stays empty, which tests
            // that then drive a login or reset screen need.
            if (appLogin) AccountManager.login(Account.fromAVUser(signedIn))
            return signedIn
        }

        /**
         * Reads only a toast's custom view, joining its TextViews with spaces. It is null when no
         * toast was shown or the toast has no custom view, so plain-text toasts are read with
         * getTextOfLatestToast instead.
         */
        fun toastText(): String? = ShadowToast.getLatestToast()?.view?.let { v ->
            AppDriver.views(v).filterIsInstance<TextView>().joinToString(" ") { it.text }
        }
    }

    @Before fun app() = AppDriver.newProcess()

    @After fun signOut() = AccountManager.logout()

    /**
     * The cast is unchecked. The AppDriver.start result is assumed to be the activity the intent
     * names.
     */
    private fun <T : Activity> open(cls: Class<T>): T =
        AppDriver.start(Intent(RuntimeEnvironment.getApplication(), cls)).get() as T

    /**
     * Picks the n-th EditText in view-tree order, the first by default.
     */
    private fun Activity.edit(n: Int = 0) = AppDriver.views(window.decorView).filterIsInstance<EditText>()[n]

    private fun Activity.view(id: Int): View = findViewById(id)

    /**
     * first throws when no button carries exactly this text.
     */
    private fun Activity.button(text: String) =
        AppDriver.views(window.decorView).filterIsInstance<Button>().first { it.text == text }

    /** The root of the dialog that shows [text], once one does. */
    private fun dialogWith(text: String): View {
        var root: View? = null
        // Every poll reads whichever dialog is shown now, so a dialog that replaces an earlier one
        // is checked again. The lambda's last expression, root != null, is the condition waitFor
        // polls on.
        StandIns.waitFor { root = AppDriver.shownDialog()?.window?.decorView?.takeIf { text in AppDriver.texts(it) }; root != null }
        // If waitFor gives up, root is still null and the test fails here with the text it looked
        // for.
        return root ?: error("no dialog shows $text")
    }

    @Test
    fun resetPasswordMailsTheLinkAndConfirmingCloses() {
        // The reset screen needs only a registered address, not an account signed in to the app.
        val user = signUp(appLogin = false)
        // Without an SDK session the screen runs as it would for a user who forgot the password.
        LCUser.logOut()
        val screen = open(ForgetPasswordActivity::class.java)
        screen.edit().setText(user.email)
        screen.view(R.id.btnSend).performClick()
        // Sending is asynchronous, so the test polls the server's mail log for a passwordReset
        // entry to this address.
        assertTrue(StandIns.waitFor { StandIns.leanCloud.mails.any { it.type == "passwordReset" && it.email == user.email } })
        assertTrue(AppDriver.clickText(dialogWith("知道了"), "知道了"))
        // Gives the dismiss 100 ms to reach the code that finishes the screen.
        StandIns.settle(100)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun resetPasswordChecksTheAddressAndShowsTheServersError() {
        val screen = open(ForgetPasswordActivity::class.java)
        val send = screen.view(R.id.btnSend)
        for ((input, message) in listOf("" to "请输入邮箱", "not-a-mail" to "请输入正确的邮箱地址", "a@b.con" to "邮箱格式错误")) {
            screen.edit().setText(input)
            send.performClick()
            assertEquals(message, toastText())
        }
        // A well-formed address that no user holds, so the request reaches the server and fails
        // there.
        screen.edit().setText("nobody@example.org")
        send.performClick()
        assertTrue(StandIns.waitFor { toastText()?.startsWith("邮件发送失败:") == true })
        // The server's own error message must appear inside the failure toast.
        assertTrue(toastText()!!.contains("Could not find user"))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun editProfileUploadsTheAvatarAndSavesNameAndGender() {
        // The editor needs an account signed in to the app, so appLogin keeps its default of true.
        val user = signUp()
        val screen = open(UserProfileEditActivity::class.java)
        val shadow = shadowOf(screen)
        // Avatar: the picker, then the cropper, answer as those apps would.
        screen.view(R.id.ivAvatar).performClick()
        // The avatar tap starts the picker for a result, and the shadow records that start.
        val pick = shadow.nextStartedActivityForResult
        // Answering the picker with a content URI makes the screen start the cropper next.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        val crop = shadow.nextStartedActivityForResult
        // The screen chooses the crop's output location under this extra. The test then writes
        // that file itself, as the cropper would.
        val out = crop.intent.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")!!
        // 60 × 1024 = 61440 bytes, more than the 50 KB limit checked further down, so the
        // recompression path must run.
        File(out.path!!).writeBytes(ByteArray(60 * 1024) { it.toByte() })
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra("com.yalantis.ucrop.OutputUri", out))
        // Nickname through its input dialog, gender through its choice dialog.
        screen.view(R.id.itemNickname).performClick()
        val input = AppDriver.shownDialog() as TextInputDialog
        AppDriver.views(input.window!!.decorView).filterIsInstance<EditText>().first().setText("Neo")
        // This saves the nickname dialog only. The profile itself is saved by the screen's own
        // save action below.
        input.getToolbar()!!.menu.performIdentifierAction(R.id.action_save, 0)
        // The following line picks list position 1 of the gender dialog, and the stored profile
        // must then read "Gentleman".
        screen.view(R.id.itemGender).performClick()
        (AppDriver.shownDialog() as AlertDialog).listView.let { it.performItemClick(it.adapter.getView(1, null, it), 1, 1) }
        // Saving uploads the avatar and writes the profile. The screen finishing is the sign that
        // this is done.
        shadow.clickMenuItem(R.id.action_save)
        assertTrue(StandIns.waitFor { screen.isFinishing })

        val stored = StandIns.leanCloud.objects("_User").first { it["objectId"].asString == user.objectId }
        // The profile is kept as a JSON string in the user object's UserProfile field, not as
        // separate columns.
        val profile = JSONObject(stored["UserProfile"].asString)
        assertEquals("Neo", profile.getString("Nickname"))
        assertEquals("Gentleman", profile.getString("Gender"))
        // single demands exactly one _File whose url equals the profile's Avatar, so the avatar
        // was uploaded once.
        val file = StandIns.leanCloud.objects("_File").single { profile.getString("Avatar") == it["url"].asString }
        assertTrue(file["name"].asString.endsWith(".jpg"))
        // Crops over 50 KB are recompressed before the upload.
        assertTrue(URL(profile.getString("Avatar")).readBytes().size in 1 until 60 * 1024)
        // The app's in-memory account must carry the new nickname too, not only the server.
        assertEquals("Neo", AccountManager.account!!.getUserProfile()!!.nickname)
    }

    @Test
    fun deleteAccountRemovesTheUserAndSignsOut() {
        val user = signUp()
        val screen = open(AccountWrittenOffActivity::class.java)
        screen.button("注销账号").performClick()
        // Confirms in the second dialog. Nothing is deleted on the first tap alone.
        AppDriver.clickText(dialogWith("注销"), "注销")
        assertTrue(StandIns.waitFor { screen.isFinishing })
        // The success toast is plain text, so it is read with getTextOfLatestToast rather than
        // toastText.
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast())
        assertNull(AccountManager.account)
        // The user record must be gone from the server, not only signed out locally.
        assertTrue(StandIns.leanCloud.objects("_User").none { it["objectId"].asString == user.objectId })
    }

    @Test
    fun deleteAccountWithoutASessionAsksToSignInAgain() {
        signUp()
        // The app keeps its account, but the SDK has no session, so the server-side delete cannot
        // be made.
        LCUser.logOut()
        val screen = open(AccountWrittenOffActivity::class.java)
        screen.button("注销账号").performClick()
        AppDriver.clickText(dialogWith("注销"), "注销")
        StandIns.settle(100)
        assertEquals("登录已失效，请重新登录后再试", ShadowToast.getTextOfLatestToast())
        // After the refusal the app account stays and the screen stays open.
        assertTrue(AccountManager.account != null && !screen.isFinishing)
    }

    @Test
    fun loginWithoutProfileOpensTheEditorAndLogoutClearsTheStore() {
        // Opened first so that the editor, started during sign-in, can be read from this screen's
        // shadow.
        val top = open(AccountWrittenOffActivity::class.java)
        signUp()
        // A new user has no profile, so the app login opens the profile editor.
        assertEquals(UserProfileEditActivity::class.java.name, shadowOf(top).nextStartedActivity?.component?.className)
        assertTrue(AccountManager.getAccountSp()!!.isValid())
        // The sibling apps read this app's account from its own cross-app store.
        val shared = RemotePreferences(top, CrossAppAccountStore.getRemotePrefsName(top.packageName), "share_prefs")
        assertTrue(shared.contains("XyAccount"))
        AccountManager.logout()
        // Logout must clear all three places: the app's stored account, the SDK user and the
        // cross-app entry.
        assertNull(AccountManager.getAccountSp())
        assertNull(LCUser.currentUser())
        assertFalse(shared.contains("XyAccount"))
    }

    @Test
    fun refreshTakesTheServersProfileAndRestoresTheSession() {
        val user = signUp()
        // Another device saved a profile; the app refreshes with its session.
        LCObject.createWithoutData("_User", user.objectId).apply { put("UserProfile", "{\"Nickname\":\"Far\"}") }
            .let { await(it.saveInBackground()) }
        // The refresh is asynchronous. The next two assertions wait for the in-memory account and
        // then check the stored copy.
        AccountManager.updateFromLeancloud()
        assertTrue(StandIns.waitFor { AccountManager.account?.getUserProfile()?.nickname == "Far" })
        assertEquals("Far", AccountManager.getAccountSp()!!.getUserProfile()!!.nickname)
        // With no SDK user, the stored token signs in again.
        LCUser.changeCurrentUser(null, false)
        AccountManager.updateFromLeancloud()
        assertTrue(StandIns.waitFor { LCUser.currentUser()?.objectId == user.objectId })
        // A token of another session changes nothing.
        AccountManager.updateExtraInfo("other-token", "{}")
        assertNull(AccountManager.account!!.extraInfo)
    }

    /** The screen a static start(…) of the app opened from the application context. */
    private fun started(): Activity =
        AppDriver.start(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).get()

    /**
     * The cast to TextView also covers EditText fields.
     */
    private fun Activity.type(id: Int, text: String) = (findViewById<View>(id) as TextView).setText(text)

    @Test
    fun registerByMailAsksForTheAddressTwiceThenSignsIn() {
        // Started from the application context, so started() picks the screen up from the
        // application's shadow.
        AccountRegistActivity.startWith(RuntimeEnvironment.getApplication(), "https://terms.example/u", "https://terms.example/p")
        val screen = started()
        val email = "new${System.nanoTime()}@example.org"
        screen.type(R.id.etEmail, email)
        // Five characters, kept until the agreement check has passed, so the length check can be
        // seen next.
        screen.type(R.id.etPassword, "abc12")
        screen.view(R.id.btnRegist).performClick()
        // With the agreement box unticked, the first click stops at the agreement toast.
        assertEquals("请先阅读并同意隐私政策", toastText())
        screen.findViewById<CheckBox>(R.id.cbLoginProtocol).isChecked = true
        screen.view(R.id.btnRegist).performClick()
        // "abc12" is one character short of the six the screen asks for.
        assertEquals("请至少输入6位密码", toastText())
        screen.type(R.id.etPassword, "abc123")
        screen.type(R.id.etPasswordConfirm, "abc123")
        screen.view(R.id.btnRegist).performClick()
        // Registration first asks for the address again in a dialog with a single input.
        val confirm = dialogWith("完成")
        AppDriver.views(confirm).filterIsInstance<EditText>().single().setText(email)
        AppDriver.clickText(confirm, "完成")
        // A second dialog follows the sign-up. Confirming it leads to the app login checked below.
        AppDriver.clickText(dialogWith("好的"), "好的")
        StandIns.settle(100)
        assertEquals(email, AccountManager.account!!.email)
        assertTrue(screen.isFinishing)
        // The server must also have sent a verifyEmail mail to the new address.
        assertTrue(StandIns.leanCloud.mails.any { it.type == "verifyEmail" && it.email == email })
        // The same address a second time: the server's refusal is shown.
        AccountManager.logout()
        // This start passes two more arguments, null and true, than the first one did.
        AccountRegistActivity.startWith(RuntimeEnvironment.getApplication(), "https://terms.example/u", "https://terms.example/p", null, true)
        val again = started()
        again.type(R.id.etEmail, email)
        again.type(R.id.etPassword, "abc123")
        again.type(R.id.etPasswordConfirm, "abc123")
        again.view(R.id.btnRegist).performClick()
        dialogWith("完成").let { AppDriver.views(it).filterIsInstance<EditText>().single().setText(email); AppDriver.clickText(it, "完成") }
        // The second sign-up with the same address fails on the server, so the test polls for the
        // failure toast.
        assertTrue(StandIns.waitFor { toastText()?.startsWith("注册失败:") == true })
        assertTrue(toastText()!!.contains("already been taken") && !again.isFinishing)
    }

    @Test
    fun mailLoginSignsInAndAWrongPasswordShowsTheServersMessage() {
        // The user exists on the server, but the app is not signed in, so the login screen does
        // the signing in.
        val user = signUp(password = "right-pw", appLogin = false)
        LCUser.logOut()
        LoginActivity.start(RuntimeEnvironment.getApplication(), "https://terms.example/u", "https://terms.example/p", null, true)
        val screen = started()
        screen.type(R.id.etEmail, user.email)
        screen.type(R.id.etPassword, "wrong-pw")
        screen.view(R.id.btnLogin).performClick()
        // A wrong password shows the server's mismatch message in a failure dialog, and no account
        // is set.
        assertTrue("用户名和密码不匹配" in AppDriver.texts(dialogWith("登录失败")))
        assertNull(AccountManager.account)
        // Dismissed so the failure dialog doesn't stay over the screen during the second attempt.
        AppDriver.shownDialog()!!.dismiss()
        screen.type(R.id.etPassword, "right-pw")
        screen.view(R.id.btnLogin).performClick()
        assertTrue(StandIns.waitFor { screen.isFinishing })
        assertEquals(user.objectId, AccountManager.account!!.objectId)
        assertEquals(user.objectId, LCUser.currentUser()!!.objectId)
    }

    @Test
    fun mailLoginOpenedWithoutTermsLinksSignsIn() {
        // As the new-word screen opens it: no terms links, so no agreement box to tick.
        val user = signUp(password = "right-pw", appLogin = false)
        LCUser.logOut()
        // No terms links and false, so there is no agreement box to tick before logging in.
        LoginActivity.start(RuntimeEnvironment.getApplication(), null, null, null, false)
        val screen = started()
        screen.type(R.id.etEmail, user.email)
        screen.type(R.id.etPassword, "right-pw")
        screen.view(R.id.btnLogin).performClick()
        assertTrue(StandIns.waitFor { screen.isFinishing })
        assertEquals(user.objectId, AccountManager.account!!.objectId)
    }

    @Test
    fun phoneLoginSendsACodeAndSignsUpWithIt() {
        PhoneLoginActivity.start(RuntimeEnvironment.getApplication(), "https://terms.example/u", "https://terms.example/p", null, true)
        val screen = started()
        // Eleven digits: "139" and then nanoTime mod 100000000, padded to 8. A nanoTime ending in
        // 12345 gives "13900012345".
        val phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        screen.type(R.id.etPhone, phone)
        screen.view(R.id.tvSendCode).performClick()
        // Sending the code is asynchronous, so the test polls until the server records a code for
        // this number.
        assertTrue(StandIns.waitFor { StandIns.leanCloud.smsCode(phone) != null })
        // Enters a code that can't match: "000000", or "111111" when the real code happens to be
        // "000000".
        screen.type(R.id.etCode, "000000".takeIf { it != StandIns.leanCloud.smsCode(phone) } ?: "111111")
        screen.view(R.id.btnLogin).performClick()
        assertTrue(StandIns.waitFor { toastText()?.startsWith("登录失败:") == true })
        // The real code both signs in and creates the user, since this number has no account yet.
        screen.type(R.id.etCode, StandIns.leanCloud.smsCode(phone)!!)
        screen.view(R.id.btnLogin).performClick()
        assertTrue(StandIns.waitFor { screen.isFinishing })
        assertEquals(phone, AccountManager.account!!.mobilePhoneNumber)
        // The new user must exist on the server with this phone number.
        assertTrue(StandIns.leanCloud.objects("_User").any { it["mobilePhoneNumber"]?.asString == phone })
    }

    @Test
    fun accountSyncKeepsThisDeviceAndSignsOutWhenOtherDevicesTookEveryPlace() {
        signUp()
        // The listener is registered before syncing, so the sync's result can act on the account.
        AccountApi.registerListener()
        AccountApi.syncAccount()
        // A single device is within the limit, so after a second the account is still signed in.
        StandIns.settle(1_000)
        assertTrue(AccountManager.account != null)
        AccountManager.logout()
        // A fresh user, so its device list holds only what the loop below adds.
        val user = signUp()
        // Three other phones (the stand-in's limit) signed in to this account first.
        repeat(3) { n ->
            val c = URL(System.getProperty("zalberix.api.baseUrl") + "/device/addDevice").openConnection() as HttpURLConnection
            c.requestMethod = "POST"; c.doOutput = true
            c.setRequestProperty("Authorization", "Bearer " + user.sessionToken)
            c.setRequestProperty("LCuid", user.objectId)
            c.outputStream.use { it.write("{\"deviceId\":\"phone-$n\"}".toByteArray()) }
            // Every addDevice must be accepted, or the sync below would not meet a full device
            // list.
            assertEquals(200, c.responseCode)
        }
        AccountApi.syncAccount()
        // This device finds no free place, so the sync signs the user out.
        assertTrue(StandIns.waitFor { AccountManager.account == null })
    }

    @Test
    fun accountSyncThatMeetsAServerErrorKeepsTheUserSignedIn() {
        signUp()
        // Binds to port 0, so the system picks a free port. Every request gets 503 with no body
        // (length -1).
        val down = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(503, -1); it.close() }
            start()
        }
        // Saved so the finally block can point later tests back at the working API server.
        val api = ApiConfig.baseUrl
        try {
            ApiConfig.baseUrl = "http://127.0.0.1:${down.address.port}"
            AccountApi.syncAccount()
            StandIns.settle(1_000)
            // A server error during sync must not sign the user out.
            assertTrue(AccountManager.account != null)
        } finally {
            ApiConfig.baseUrl = api
            down.stop(0)
        }
    }
}

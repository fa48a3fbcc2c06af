/*
 * Checks that the feedback screen builds its contact rows from the config the API server returns.
 * It then checks each row's button. The test copies the stub data.json into a temporary folder,
 * adds a contacts entry under config.android, and starts ApiServer on that copy. ApiConfig.baseUrl
 * is pointed at the server before the screen is built, so the screen's request reaches it.
 */
package com.jallarix.kankan.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import app.util2.ContextHolder
import app.utils2.AppContextHolder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jallarix.kankan.ui.view.TextAndButton
import com.zalberix.R
import config.ApiConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.api.ApiServer
import testsupport.StandIns
import java.io.File

/** The feedback screen lists the contact ids the app config gives; mail opens a mail app, ids are copied. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    /**
     * Holds the edited copy of the data, so the stub file in the project is never changed.
     */
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Started inside the test and stopped after it.
     */
    private val server = ApiServer()

    @After fun stop() = server.stop()

    @Test
    fun contactsComeFromTheConfigAndCanBeMailedOrCopied() {
        val app = RuntimeEnvironment.getApplication()
        // Both context holders are set before the screen is built.
        AppContextHolder.setAppContext(app); ContextHolder.instance.setContext(app) // MyApplication's first steps
        // The server's config carries the contact ids; the app asks it on this screen.
        val data = JsonParser.parseString(File("stubs/standin/api/data.json").readText()).asJsonObject
        // The order of the keys, email first and then the id, is the order the rows are expected
        // in below.
        data.getAsJsonObject("config").getAsJsonObject("android").add("contacts_2", JsonObject().apply {
            addProperty("email", "help@mail.example"); addProperty("wechat", "zal-help")
        })
        val dataFile = File(tmp.root, "data.json").apply { writeText(data.toString()) }
        ApiConfig.baseUrl = server.start(0, dataFile.path) // what AppEnvironment.applyApiBaseUrl does with zalberix.api.baseUrl

        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val list = screen.findViewById<LinearLayout>(R.id.llContacts)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) as TextAndButton }
        // The rows arrive after the config request, so this polls until the labels match exactly,
        // in order.
        assertTrue(StandIns.waitFor { rows().map { it.leftTextView.text.toString() } == listOf("邮箱：help@mail.example", "微信：zal-help") })

        rows()[0].rightButton.performClick()
        val mail = shadowOf(app).nextStartedActivity
        // The email row's button must start ACTION_SENDTO with a mailto URI for the configured
        // address.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:help@mail.example", mail.dataString)

        rows()[1].rightButton.performClick()
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The second row's button must put the bare id, without its label, on the clipboard.
        assertEquals("zal-help", clip.primaryClip!!.getItemAt(0).text.toString())
    }
}

package com.jallarix.ui.activity.newword

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.dict.lookup.TextInputDialog
import app.dict.lookup.WordDialog
import app.translation.NewWordRepository
import cn.leancloud.LCUser
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.translation.net.NetTranslatorConfig
import com.jallarix.logic.AccountManager
import com.jallarix.ui.activity.account.LoginActivity
import com.zalberix.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.runners.MethodSorters
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import standin.translation.TranslationServer
import testsupport.AccountSupport
import testsupport.AppDriver
import testsupport.MeTab
import testsupport.StandIns

/** The new-word book, reached from the Me tab's "生词". Needs a BoxStore (x86_64). */
@RunWith(RobolectricTestRunner::class)
// The export shares its file from StoragePaths, whose folders the JVM's first Application fixes
// (one Application a process, as on Android): the export test runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class NewWordActivityTest {
    companion object { @BeforeClass @JvmStatic fun servers() = StandIns.start() }

    private val translation = TranslationServer()

    @Before
    fun setUp() {
        AppDriver.newProcess()
        System.setProperty(NetTranslatorConfig.BASE_URL_PROPERTY, translation.start())
    }

    @After
    fun tearDown() {
        translation.stop()
        System.clearProperty(NetTranslatorConfig.BASE_URL_PROPERTY)
        AccountManager.logout()
        LCUser.logOut()
        NewWordRepository.getWords(true, null).forEach { NewWordRepository.deleteWord(it, true, false) }
    }

    private fun openBook(): Activity = MeTab.openFrom(MeTab.open(), R.id.lyMyWord)

    /** The rows on screen (each with its swipe menu), by the word they show. */
    private fun rows(book: Activity): Map<String, View> {
        val list = AppDriver.views(book.window.decorView).filterIsInstance<RecyclerView>().first()
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .associateBy { r -> AppDriver.views(r).first { it.id == R.id.tvWord }.let { (it as TextView).text.toString() } }
    }

    /** A tap on the row of [word] (its item view, inside the swipe layout). */
    private fun tap(book: Activity, word: String) =
        (AppDriver.views(rows(book)[word]!!).first { it.id == R.id.tvWord }.parent as View).performClick()

    private fun toastText(): String? = ShadowToast.getLatestToast()?.view?.let { v ->
        AppDriver.views(v).filterIsInstance<TextView>().joinToString(" ") { it.text }
    } ?: ShadowToast.getTextOfLatestToast()

    @Test
    fun bookListsLooksUpDeletesAndExportsItsWords() {
        NewWordRepository.insertWord(NewWord("en", "lantern", "n. 灯笼"))
        NewWordRepository.insertWord(NewWord("en", "qwzxv", "?"))
        NewWordRepository.insertWord(NewWord("en", "apple", "n. 苹果"))
        val main = MeTab.open()
        assertTrue(StandIns.waitFor { main.findViewById<TextView>(R.id.tvMyWordNum).text == "3" })
        val book = MeTab.openFrom(main, R.id.lyMyWord) as FragmentActivity
        assertTrue(StandIns.waitFor { "3个生词" in AppDriver.texts(book.window.decorView) })
        assertEquals(setOf("apple", "qwzxv", "lantern"), rows(book).keys)

        // A row opens the lookup popup on its word; a word no dictionary knows goes to a web search.
        val voice = NetTranslatorConfig.baseUrl("") + "/dictvoice?type=0&audio=lantern"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), ShadowMediaPlayer.MediaInfo(500, 0))
        tap(book, "lantern")
        assertTrue(StandIns.waitFor { book.supportFragmentManager.fragments.any { it is WordDialog } })
        val popup = book.supportFragmentManager.fragments.filterIsInstance<WordDialog>().single()
        assertEquals("lantern", popup.requireView().findViewById<TextView>(R.id.tvWord).text.toString())
        popup.dismiss()
        tap(book, "qwzxv")
        var search: Intent? = null
        assertTrue(StandIns.waitFor { AppDriver.nextStarted(book)?.also { search = it } != null })
        assertEquals("qwzxv", search!!.getStringExtra("title"))

        // The swipe menu's delete takes the word out of the book and the list.
        AppDriver.views(rows(book)["qwzxv"]!!).first { it is TextView && it.text == "删除" }.let { (it.parent as View).performClick() }
        assertTrue(StandIns.waitFor { "2个生词" in AppDriver.texts(book.window.decorView) })
        assertEquals(listOf("apple", "lantern"), NewWordRepository.getWords(false, "en").map { it.word }.sorted())

        // Export writes the listed words to a text file and offers it to other apps.
        assertTrue(AppDriver.clickText(book.window.decorView, "导出"))
        val chooser = AppDriver.nextStarted(book)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val text = RuntimeEnvironment.getApplication().contentResolver.openInputStream(uri)!!.reader().readText()
        assertEquals(setOf("apple", "lantern"), text.lines().toSet())
    }

    @Test
    fun menuAddsEnglishWordsOnlyAndSyncNeedsAnAccount() {
        val book = openBook()
        shadowOf(book).clickMenuItem(R.id.action_add)
        fun add(text: String) {
            val input = AppDriver.shownDialog() as TextInputDialog
            AppDriver.views(input.window!!.decorView).filterIsInstance<EditText>().first().setText(text)
            input.getToolbar()!!.menu.performIdentifierAction(R.id.action_save, 0)
        }
        add("Hello, world 42")
        assertTrue(StandIns.waitFor { "2个生词" in AppDriver.texts(book.window.decorView) })
        assertEquals(listOf("hello", "world"), NewWordRepository.getWords(false, "en").map { it.word }.sorted())
        shadowOf(book).clickMenuItem(R.id.action_add)
        add("你好")
        assertEquals("添加失败，请输入正确的英文单词", toastText())

        // A guest is sent to log in; a signed-in user's book goes to the cloud.
        shadowOf(book).clickMenuItem(R.id.action_sync)
        assertEquals(LoginActivity::class.java.name, AppDriver.nextStarted(book)!!.component!!.className)
        val user = AccountSupport.signIn()
        shadowOf(book).clickMenuItem(R.id.action_sync)
        assertTrue(StandIns.waitFor(20_000) { StandIns.leanCloud.objects("NewWords").any { it.get("owner_user")?.asString == user.email } })
    }
}

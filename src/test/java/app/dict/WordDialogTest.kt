/*
 * Drives WordDialog.lookupWord and the selection menu of SelectableTextView inside Robolectric
 * activities, with the local TranslationServer set as the network base URL. getOrCreateDictionary
 * loads the offline dictionary in the background, so the tests poll lookupEntry until a known word
 * is found before any lookup is made. The popup is located among the activity's fragments, and its
 * add button puts the word into NewWordRepository on the first click and removes it on the second.
 * A MediaPlayer entry for the dictvoice URL is registered beforehand so the popup's pronunciation
 * has media to prepare.
 */
package app.dict

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import app.dict.lookup.WordDialog
import app.translation.NewWordRepository
import app.translation.WordTranslator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import com.jallarix.common.model.translation.net.NetTranslatorConfig
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.translation.TranslationServer
import org.junit.Test
import com.jallarix.common.ui.view.SelectableTextView
import org.robolectric.fakes.RoboMenuItem
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppDriver
import testsupport.StandIns
import android.widget.TextView
import com.jallarix.common.R

/**
 * Word lookup popup: the offline English dictionary (the shipped asset, loaded
 * into the ObjectBox store) answers before any network lookup, the popup shows the entry, and its
 * add button puts the word into the new-word book and takes it out again. Needs a BoxStore (x86_64).
 */
@RunWith(RobolectricTestRunner::class)
class WordDialogTest {

    private val server = TranslationServer()

    @Before
    fun setUp() {
        AppDriver.newProcess()
        // The property is set after AppDriver.newProcess, and tearDown removes it again.
        System.setProperty(NetTranslatorConfig.BASE_URL_PROPERTY, server.start())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(NetTranslatorConfig.BASE_URL_PROPERTY)
    }

    /**
     * Returns null until the popup fragment has been added. lookupWord shows it asynchronously, so
     * callers poll this.
     */
    private fun shownDialog(activity: FragmentActivity): WordDialog? =
        activity.supportFragmentManager.fragments.filterIsInstance<WordDialog>().firstOrNull()

    @Test
    fun offlineEntryIsShownAndAddedToTheBook() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // the dictionary asset is unpacked and loaded in the background on first use
        WordTranslator.getOrCreateDictionary("en")
        // The 20_000 ms allows for unpacking the asset. A non-null entry for "apple" marks the
        // dictionary as ready.
        assertTrue(StandIns.waitFor(20_000) { WordTranslator.lookupEntry("apple", "en") != null })

        // the popup pronounces the word through the dictvoice address
        val voice = NetTranslatorConfig.baseUrl("") + "/dictvoice?type=0&audio=apple"
        // Registers a 500 ms clip with a preparation delay of 0 for the exact voice URL. Without
        // this registration, Robolectric's shadow media player has no media to prepare for that
        // data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), ShadowMediaPlayer.MediaInfo(500, 0))
        // The word is looked up as "Apple" but is shown as "apple" below. The sentence and null go
        // in as further arguments.
        WordDialog.lookupWord("Apple", "en", "zh", "An apple a day.", null)
        StandIns.waitFor { shownDialog(activity) != null }
        val dialog = shownDialog(activity)!!
        val root = dialog.requireView()
        assertEquals("apple", root.findViewById<TextView>(R.id.tvWord).text.toString())
        assertEquals("n. 苹果；苹果树", root.findViewById<TextView>(R.id.tvExplain).text.toString())
        // The exam-level tags of the dictionary entry appear among the popup's texts.
        assertTrue(AppDriver.texts(root).containsAll(listOf("初中", "CET4")))
        // answered offline: no online dictionary request was made
        assertTrue(server.requests.none { it.startsWith("/api/dictionary") })

        assertNull(NewWordRepository.findWord("apple"))
        // The first click adds the word, carrying the dictionary explanation as its translation.
        // The second click on the same button takes it out again.
        root.findViewById<android.view.View>(R.id.btnAddNewWord).performClick()
        assertEquals("n. 苹果；苹果树", NewWordRepository.findWord("apple")!!.translation)
        root.findViewById<android.view.View>(R.id.btnAddNewWord).performClick()
        assertNull(NewWordRepository.findWord("apple"))
    }

    @Test
    fun wordTheDictionaryLacksFailsWithoutAPopup() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WordTranslator.getOrCreateDictionary("fr")
        var failed = false
        // no offline entry, nothing archived and no online source for French
        WordDialog.lookupWord("maison", "fr", "zh", null) { failed = true }
        // Settles background work without a condition, because the expected outcome is that no
        // popup ever appears.
        StandIns.settle()
        assertTrue(failed)
        assertNull(shownDialog(activity))
        assertNotNull(activity)
    }

    @Test
    fun selectedTextIsLookedUpAndAddedFromTheSelectionMenu() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WordTranslator.getOrCreateDictionary("en")
        assertTrue(StandIns.waitFor(20_000) { WordTranslator.lookupEntry("book", "en") != null })
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(NetTranslatorConfig.baseUrl("") + "/dictvoice?type=0&audio=book"), ShadowMediaPlayer.MediaInfo(500, 0)
        )
        val text = SelectableTextView(activity, null)
        activity.setContentView(text)
        text.setText("Read a book tonight.", android.widget.TextView.BufferType.SPANNABLE)
        // The menu actions are invoked on this callback directly, without a real action mode.
        val menu = text.customSelectionActionModeCallback!!

        // Offsets 7 to 11 select "book": "Read a " takes 7 characters, and "book" fills positions
        // 7 through 10.
        android.text.Selection.setSelection(text.text as android.text.Spannable, 7, 11)
        menu.onActionItemClicked(null, RoboMenuItem(R.id.action_new_word_add))
        assertEquals("book", NewWordRepository.findWord("book")!!.word)

        // Sets the same selection again so the translate action also works on "book".
        android.text.Selection.setSelection(text.text as android.text.Spannable, 7, 11)
        menu.onActionItemClicked(null, RoboMenuItem(R.id.action_kann_translate))
        StandIns.waitFor { shownDialog(activity) != null }
        val root = shownDialog(activity)!!.requireView()
        assertEquals("book", root.findViewById<TextView>(R.id.tvWord).text.toString())
        // Removes the word added through the menu so it does not remain in the book.
        NewWordRepository.deleteWord("book", true)
    }
}

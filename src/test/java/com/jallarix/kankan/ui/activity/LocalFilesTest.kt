/*
 * Runs the files tab's screens end to end under Robolectric. Each test lays out files on disk or
 * serves them over local HTTP servers. It then starts a screen, either through AppDriver or a
 * static start method, and taps views found by text or id. The outcome is read from the next
 * recorded activity intent, the shown dialog or the latest toast. Robolectric only records started
 * activities and does not run them, so a test passes an intent to AppDriver.start when it needs
 * the screen itself. setUp empties the recorded queue, so next() only returns what the current
 * test started.
 */
package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.database.RecentlyWatchStore
import cache.SrtxCache
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import com.jallarix.common.ui.activity.subtitle.SubTitleDetailActivity
import com.jallarix.common.ui.activity.subtitle.SubTitleNoteListActivity
import com.jallarix.kankan.bt.addtorrent.AddTorrentActivity
import com.jallarix.kankan.model.RecentlyWatchRecord
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.ui.fragment.FileItemComparator
import com.jallarix.kankan.ui.fragment.LocalFragment
import com.sun.net.httpserver.HttpServer
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowToast
import standin.web.WebServer
import testsupport.AppDriver
import testsupport.RealTimeAudioTrack
import testsupport.StandIns
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The files tab's folder screen, importing through the system picker, the external
 * resources hub, files and links handed over by other apps, web video links and recently watched.
 * Audio-only media (a TED talk from the API stand-in) plays on the test's clock by [RealTimeAudioTrack].
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealTimeAudioTrack::class])
class LocalFilesTest {

    /**
     * These members are shared by every test in the class. StandIns.start runs once before the
     * first test. The web and YouTube servers are created once.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.start()

        private val web = WebServer()
        /**
         * The lazy delegate starts the web server the first time a test reads webBase and reuses
         * the same base address afterwards.
         */
        private val webBase by lazy { web.start() }
        private val youtube = standin.youtube.YoutubeServer()

        /**
         * Four cues, each 2 s long, between 1 s and 12 s. The same text is used to write files and
         * to check copies, so an equality check shows the content came through unchanged.
         */
        const val SRT = "1\n00:00:01,000 --> 00:00:03,000\nHello there, this is the first line.\n\n" +
            "2\n00:00:04,000 --> 00:00:06,000\nAnd this is the second line of the sample.\n\n" +
            "3\n00:00:07,000 --> 00:00:09,000\nA third line makes the file longer than a quarter kilobyte.\n\n" +
            "4\n00:00:10,000 --> 00:00:12,000\nThe end of the sample subtitle.\n"
    }

    @Before
    fun setUp() {
        AppDriver.newProcess()
        // drain runs after newProcess, so any intent recorded before the test body is thrown away.
        drain()
    }

    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * Pops recorded intents until the application's queue returns null, discarding every one.
     */
    private fun drain() { while (shadowOf(ctx).nextStartedActivity != null) Unit }

    /**
     * Each call takes one intent off the queue, so a second call returns the next intent or null.
     */
    private fun next(): Intent? = shadowOf(ctx).nextStartedActivity

    /**
     * Builds and sets up a plain Activity. It is used before screens are opened through their
     * static start helpers.
     */
    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Deletes and recreates LocalResources/name under the app's external files folder, so each
     * test starts with an empty folder whatever an earlier test left there.
     */
    private fun folder(name: String) = File(ctx.getExternalFilesDir(null), "LocalResources/$name").apply { deleteRecursively(); mkdirs() }

    /**
     * Throws ClassCastException if the dialog on screen is not an AlertDialog.
     */
    private fun alert(): AlertDialog = AppDriver.shownDialog() as AlertDialog

    private fun press(text: String) {
        val dialog = AppDriver.shownDialog()!!
        // If the click fails, the message lists every text in the dialog. The 50 ms settle lets
        // the click's effects run before the caller checks them.
        assertTrue("no \"$text\" in ${AppDriver.texts(dialog.window!!.decorView)}", AppDriver.clickText(dialog.window!!.decorView, text))
        StandIns.settle(50)
    }

    /**
     * A toast with a custom view is read from all of its TextViews, joined by spaces. Otherwise
     * the plain toast text is used. The result is null when no toast has been shown.
     */
    private fun toastText(): String? = ShadowToast.getLatestToast()?.let { t ->
        t.view?.let { v -> AppDriver.views(v).filterIsInstance<TextView>().joinToString(" ") { it.text } } ?: ShadowToast.getTextOfLatestToast()
    }

    // ------------------------------------------------------------------ folder screen

    private fun openFolder(path: String?, pick: Boolean = false): Pair<LocalFolderActivity, LocalFragment> {
        host()
        // Pick mode starts subtitle selection with request code 7 and the extra arguments null and
        // "merge". Both branches only record an intent, which next() takes and AppDriver.start
        // runs.
        if (pick) LocalFolderActivity.startForSubtitleSelect(7, path, null, "merge") else LocalFolderActivity.start(path)
        val a = AppDriver.start(next()!!).get() as LocalFolderActivity
        val f = a.supportFragmentManager.findFragmentById(R.id.fragLocal) as LocalFragment
        // Waits until the fragment lists something, so a folder opened here must hold at least one
        // file. The extra 100 ms lets the list lay out.
        assertTrue(StandIns.waitFor { f.displayItems.isNotEmpty() })
        StandIns.settle(100)
        return a to f
    }

    /**
     * Names in the order the fragment displays them, which is the order the assertions compare
     * against.
     */
    private fun names(f: LocalFragment) = f.displayItems.map { it.file.name }

    private fun tap(f: LocalFragment, name: String) {
        clickRow(row(f, name), R.id.nameView)
    }

    private fun row(f: LocalFragment, name: String): android.view.View {
        val pos = names(f).indexOf(name)
        // The failure message lists the names that are present.
        assertTrue("$name not in ${names(f)}", pos >= 0)
        return rowAt(f.binding.rvList, pos)
    }

    /** The row at [pos], laid out (the list lays out on the next frame). */
    private fun rowAt(list: androidx.recyclerview.widget.RecyclerView, pos: Int): android.view.View {
        list.scrollToPosition(pos)
        // Idling the main looper for 100 ms lets the RecyclerView lay out the scrolled-to row.
        // Without it, the view holder lookup returns null and the !! fails.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Taps a row of a swipe list: its content (holding [contentId]) inside the swipe layout. */
    private fun clickRow(item: android.view.View, contentId: Int) {
        // Only the clickable view that contains contentId is tapped. Any other clickable views in
        // the swipe layout are skipped.
        AppDriver.views(item).first { it.hasOnClickListeners() && it.findViewById<android.view.View>(contentId) != null }.performClick()
        StandIns.settle(50)
    }

    /** Taps the swipe menu's button [text] of a row (the menu is built with the row, off screen until swiped). */
    private fun swipeAction(item: android.view.View, text: String) {
        val all = AppDriver.views(item)
        // Nested clickable views can all hold the label, so the last match in AppDriver.views
        // order is the one clicked.
        val button = all.lastOrNull { it.hasOnClickListeners() && AppDriver.views(it).any { v -> v is TextView && v.text.toString() == text } }
        assertNotNull("no \"$text\" in ${all.filterIsInstance<TextView>().map { it.text }}", button)
        button!!.performClick()
        StandIns.settle(100)
    }

    /** The picker or screen [a] started for a result; also taken off the started list. */
    private fun forResult(a: Activity) = shadowOf(a).nextStartedActivityForResult.also { drain() }

    private fun sampleFolder(): File {
        // The Lessons folder holds five top-level entries: the folder Unit 1, a 2048-byte
        // clip.mp4, clip.srt, a small bencoded book.torrent and pack.zip. Unit 1 holds a text file
        // and a 4x4 PNG written by Bitmap.compress. The zip has one entry, packed.srt, whose text
        // is SRT.
        val dir = folder("Lessons")
        File(dir, "Unit 1").mkdirs()
        File(dir, "Unit 1/inside.txt").writeText("notes")
        File(dir, "Unit 1/photo.png").outputStream().use {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        File(dir, "clip.mp4").writeBytes(ByteArray(2048) { it.toByte() })
        File(dir, "clip.srt").writeText(SRT)
        File(dir, "book.torrent").writeBytes("d4:infod4:name4:booke".toByteArray())
        ZipOutputStream(File(dir, "pack.zip").outputStream()).use { z ->
            z.putNextEntry(ZipEntry("packed.srt")); z.write(SRT.toByteArray()); z.closeEntry()
        }
        return dir
    }

    @Test
    fun folderScreenBrowsesAndOpensEachKindOfFile() {
        val dir = sampleFolder()
        val (screen, f) = openFolder(dir.path)
        // The folder comes first, then the files in name order.
        assertEquals(listOf("Unit 1", "book.torrent", "clip.mp4", "clip.srt", "pack.zip"), names(f))

        tap(f, "Unit 1")
        // Tapping a folder lists its contents in the same fragment, without starting a new screen.
        assertTrue(StandIns.waitFor { names(f) == listOf("inside.txt", "photo.png") })
        tap(f, "photo.png")
        assertTrue(AppDriver.shownDialog() is app.dialog.ImagePreviewActivity)
        AppDriver.shownDialog()!!.dismiss()
        // Other files open with another app. FileProvider caches its roots per authority across
        // the run's tests, each with its own data folder: the cache is dropped first.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        tap(f, "inside.txt")
        val other = next()!!
        // A text file leaves the app as ACTION_VIEW with type text/plain. Pressing back then
        // returns the list to the five top-level entries.
        assertEquals(Intent.ACTION_VIEW to "text/plain", other.action to other.type)
        screen.onBackPressed()
        assertTrue(StandIns.waitFor { names(f).size == 5 })

        // A video plays with the subtitle of the same name; the first play shows a tip first.
        tap(f, "clip.mp4")
        // The first video play shows a tip dialog. Pressing 知道了 dismisses it and lets the player
        // start.
        press("知道了")
        val play = next()!!
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        val info = play.getStringExtra("LocalFileVideo")!!
        // The LocalFileVideo extra is a string that holds both the video path and the matching
        // subtitle path.
        assertTrue(info, info.contains(File(dir, "clip.mp4").path) && info.contains(File(dir, "clip.srt").path))

        tap(f, "clip.srt")
        val reader = next()!!
        assertEquals(SubTitleNoteListActivity::class.java.name, reader.component!!.className)

        tap(f, "book.torrent")
        assertEquals(AddTorrentActivity::class.java.name, next()!!.component!!.className)

        tap(f, "pack.zip")
        // A zip asks for confirmation, then is extracted into a folder named after the archive
        // without its extension.
        press("确定")
        assertTrue(StandIns.waitFor { "pack" in names(f) })
        assertEquals(SRT, File(dir, "pack/packed.srt").readText())
    }

    /** Numbered names sort by prefix, then number, the same whichever order the folder lists them in. */
    @Test
    fun numberedNamesSortTheSameWhateverOrderTheyAreListedIn() {
        val dir = folder("Episodes")
        val names = listOf("ep10.mp4", "ep1x.mp4", "ep2.mp4").onEach { File(dir, it).writeText("") }
        val (_, f) = openFolder(dir.path)
        // ep2 comes before ep10 because 2 < 10. ep1x.mp4, whose digit is followed by a letter,
        // comes after both.
        val expected = listOf("ep2.mp4", "ep10.mp4", "ep1x.mp4")
        assertEquals(expected, names(f))
        // The three input orders are as written, reversed and rotated by one. Each list is sorted
        // by FileItemComparator, and distinct must leave a single list, the expected one.
        val sorted = listOf(names, names.reversed(), names.drop(1) + names.first())
            .map { order -> order.map { f.FileItem(File(dir, it)) }.sortedWith(FileItemComparator()).map { it.file.name } }
        assertEquals(listOf(expected), sorted.distinct())
    }

    @Test
    fun searchRenameAndDeleteInTheFolder() {
        val dir = sampleFolder()
        val (_, f) = openFolder(dir.path)
        val item = AppDriver.views(f.requireActivity().window.decorView).filterIsInstance<androidx.appcompat.widget.Toolbar>()
            .firstNotNullOf { it.menu.findItem(R.id.action_search) }
        item.expandActionView()
        val search = item.actionView as androidx.appcompat.widget.SearchView
        // The query "CLIP" still matches clip.mp4 and clip.srt, so matching ignores case.
        search.setQuery("CLIP", false)
        assertTrue(StandIns.waitFor { names(f) == listOf("clip.mp4", "clip.srt") })
        // An empty query brings back all five entries.
        search.setQuery("", false)
        assertTrue(StandIns.waitFor { names(f).size == 5 })

        // Swiping a row offers rename and delete (and, for a video, extracting its audio).
        swipeAction(row(f, "clip.srt"), "重命名")
        val rename = alert()
        // The new name goes into the first EditText of the rename dialog. The positive button
        // applies it to the list and to the file on disk.
        AppDriver.views(rename.window!!.decorView).filterIsInstance<EditText>().first().setText("lesson.srt")
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(StandIns.waitFor { "lesson.srt" in names(f) })
        assertTrue(File(dir, "lesson.srt").exists() && !File(dir, "clip.srt").exists())

        // Extracting a video's audio is a Pro function with no free uses: the Pro dialog, no audio.
        swipeAction(row(f, "clip.mp4"), "提取音频")
        assertNotNull(AppDriver.shownDialog())
        // Still five entries after the rename, so no audio file was written into the folder.
        assertEquals(5, dir.list()!!.size)
        AppDriver.shownDialog()!!.dismiss()

        swipeAction(row(f, "book.torrent"), "删除")
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIns.settle(100)
        assertFalse("book.torrent" in names(f))
        assertFalse(File(dir, "book.torrent").exists())

        // A deleted folder's stored lines go with it; those of a folder whose name only begins alike stay.
        val lines = { listOf(SubTitleFrame(1_000, 2_000, mutableListOf(SubTitleFrameLine("Hi", "en")), 1)) }
        SrtxCache.save(File(dir, "Unit 1/a.srt").absolutePath, lines())
        // Unit 10's path begins with the same text as Unit 1's. Deleting Unit 1 must clear only
        // the entries under Unit 1/, leaving the Unit 10 entry with its one frame.
        SrtxCache.save(File(dir, "Unit 10/b.srt").absolutePath, lines())
        swipeAction(row(f, "Unit 1"), "删除")
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIns.settle(100)
        assertTrue(SrtxCache.load(File(dir, "Unit 1/a.srt").absolutePath).isEmpty())
        assertEquals(1, SrtxCache.load(File(dir, "Unit 10/b.srt").absolutePath).size)
    }

    @Test
    fun pickingASubtitleReturnsItAndOtherFilesOnlyWarn() {
        val dir = sampleFolder()
        val (screen, f) = openFolder(dir.path, pick = true)
        tap(f, "clip.mp4")
        assertNull(next())
        // In pick mode a non-subtitle file starts nothing and only shows a toast containing
        // 不是字幕文件.
        assertTrue(toastText().orEmpty().contains("不是字幕文件"))

        tap(f, "clip.srt")
        val detail = forResult(screen)
        assertEquals(SubTitleDetailActivity::class.java.name, detail.intent.component!!.className)
        // A subtitle opens the detail screen for a result, with the request code the folder screen
        // declares.
        assertEquals(LocalFolderActivity.getRequestCode(), detail.requestCode)

        // An OK result carrying SelectedUrl finishes the folder screen. The same path goes back in
        // its own result intent, read by getSelectSubtitlePath.
        shadowOf(screen).receiveResult(detail.intent, Activity.RESULT_OK, Intent().putExtra("SelectedUrl", File(dir, "clip.srt").path))
        assertTrue(screen.isFinishing)
        assertEquals(File(dir, "clip.srt").path, LocalFolderActivity.getSelectSubtitlePath(shadowOf(screen).resultIntent))
    }

    // ------------------------------------------------------------------ import through the picker

    private fun outside(name: String, text: String) =
        File(ctx.getExternalFilesDir(null), "outside/$name").apply { parentFile!!.mkdirs(); writeText(text) }

    private fun picked(vararg files: File): Intent {
        // Builds a ClipData shaped like a multi-item picker result, with the first file's uri and
        // then one item per other file. Calling it with no files throws on files[0].
        val clip = ClipData.newRawUri("", Uri.fromFile(files[0]))
        files.drop(1).forEach { clip.addItem(ClipData.Item(Uri.fromFile(it))) }
        return Intent().apply { clipData = clip }
    }

    @Test
    fun transferMenuImportsPickedVideosAndSubtitlesIntoTheFolder() {
        val dir = folder("Imported")
        File(dir, "old.srt").writeText(SRT)
        val (screen, f) = openFolder(dir.path)
        shadowOf(screen).clickMenuItem(R.id.action_document)
        StandIns.settle(100)
        // The transfer menu shows a dialog. Its entry 从微信/QQ等应用导入 starts ACTION_OPEN_DOCUMENT for
        // a result.
        assertTrue(AppDriver.clickText(AppDriver.shownDialog()!!.window!!.decorView, "从微信/QQ等应用导入"))
        val pick = forResult(screen)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)

        val files = arrayOf(outside("talk.srt", SRT), outside("talk.mp4", "video"), outside("readme.txt", "not media"))
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked(*files))
        assertTrue(StandIns.waitFor { names(f).containsAll(listOf("talk.srt", "talk.mp4")) })
        assertFalse("readme.txt" in names(f))
        assertEquals(SRT, File(dir, "talk.srt").readText())
        // The srt and mp4 are copied in and the txt is skipped, so the toast counts 2 imported and
        // 1 ignored.
        assertTrue(toastText().orEmpty(), toastText().orEmpty().contains("已成功导入2个文件，已忽略1个"))
        // The imported rows are marked, the others not.
        val color = { n: String -> (row(f, n).findViewById<TextView>(R.id.nameView)).currentTextColor }
        assertEquals(ctx.getColor(R.color.app_yellow), color("talk.srt"))
        assertEquals(ctx.getColor(R.color.color_20), color("old.srt"))

        // A document the picker hands over by content uri is imported under its own name.
        val doc = Uri.parse("content://docs.example/document/42")
        // The cursor gives the content uri a DISPLAY_NAME of film.mp4, and the input stream
        // supplies its bytes. The imported file takes that display name rather than the uri's last
        // segment.
        shadowOf(ctx.contentResolver).setCursor(doc, RoboCursor().apply {
            setColumnNames(listOf(OpenableColumns.DISPLAY_NAME)); setResults(arrayOf(arrayOf<Any>("film.mp4")))
        })
        shadowOf(ctx.contentResolver).registerInputStream(doc, "video".byteInputStream())
        shadowOf(screen).clickMenuItem(R.id.action_document)
        StandIns.settle(100)
        assertTrue(AppDriver.clickText(AppDriver.shownDialog()!!.window!!.decorView, "从微信/QQ等应用导入"))
        shadowOf(screen).receiveResult(forResult(screen).intent, Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri("", doc) })
        assertTrue(StandIns.waitFor { "film.mp4" in names(f) })

        shadowOf(screen).clickMenuItem(R.id.action_document)
        StandIns.settle(100)
        assertTrue(AppDriver.clickText(AppDriver.shownDialog()!!.window!!.decorView, "从电脑导入"))
        // 从电脑导入 starts ImportFromPcActivity as a plain start, not for a result, so it is read with
        // next().
        assertEquals(ImportFromPcActivity::class.java.name, next()!!.component!!.className)
    }

    // ------------------------------------------------------------------ external resources hub

    @Test
    fun hubImportsLocalFilesAndTorrentsAndOpensTheLinkScreen() {
        host()
        ImportExtraResourcesActivity.launch()
        val hub = AppDriver.start(next()!!).get() as ImportExtraResourcesActivity

        // The link entry opens OpenWebVideoActivity directly.
        hub.binding.stvUrl.performClick()
        assertEquals(OpenWebVideoActivity::class.java.name, next()!!.component!!.className)

        hub.binding.stvLocalFile.performClick()
        val pick = forResult(hub)
        // Both picked files are copied into subtitlesDir.
        shadowOf(hub).receiveResult(pick.intent, Activity.RESULT_OK, picked(outside("film.mp4", "video"), outside("film.srt", SRT)))
        var opened: Intent? = null
        assertTrue(StandIns.waitFor { next()?.also { opened = it } != null })
        assertEquals(LocalFolderActivity::class.java.name, opened!!.component!!.className)
        val subtitles = com.jallarix.kankan.StoragePaths.subtitlesDir
        assertEquals(subtitles, opened!!.getStringExtra("CurrentFolderPath"))
        // The folder screen is then opened on that folder, with the copied paths joined by ";;" in
        // the order they were picked.
        assertEquals("$subtitles/film.mp4;;$subtitles/film.srt", opened!!.getStringExtra("NewFilePaths"))
        assertEquals(SRT, File(subtitles, "film.srt").readText())

        // Gallery videos come back through GET_CONTENT, one or several, and go the same way.
        hub.binding.stvGallery.performClick()
        val gallery = forResult(hub)
        assertEquals(Intent.ACTION_GET_CONTENT to "video/*", gallery.intent.action to gallery.intent.type)
        // A single gallery video arrives in the result's data uri rather than in ClipData, and is
        // opened the same way.
        shadowOf(hub).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(outside("clip2.mp4", "video"))))
        var fromGallery: Intent? = null
        assertTrue(StandIns.waitFor { next()?.also { fromGallery = it } != null })
        assertEquals("$subtitles/clip2.mp4", fromGallery!!.getStringExtra("NewFilePaths"))

        hub.binding.stvOtherApp.performClick()
        assertTrue(AppDriver.shownDialog() is app.dialog.ThirdAppImportDialog)
        AppDriver.shownDialog()!!.dismiss()

        hub.binding.stvBT.performClick()
        val bt = forResult(hub)
        // The torrent picker's type is read from EXTRA_MIME_TYPES when present, otherwise from the
        // intent type.
        assertEquals("application/x-bittorrent", bt.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.firstOrNull() ?: bt.intent.type)
        shadowOf(hub).receiveResult(bt.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(outside("series.torrent", "d4:infoe"))))
        val add = next()!!
        assertEquals(AddTorrentActivity::class.java.name, add.component!!.className)
        // The torrent is copied into torrentDir before AddTorrentActivity is started.
        assertTrue(File(com.jallarix.kankan.StoragePaths.torrentDir, "series.torrent").exists())

        hub.binding.stvBT.performClick()
        val notTorrent = forResult(hub)
        // A picked file without the .torrent extension starts nothing and only shows a toast.
        shadowOf(hub).receiveResult(notTorrent.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(outside("x.mp4", "v"))))
        assertNull(next())
        assertEquals("非.torrent种子文件", toastText())
    }

    // ------------------------------------------------------------------ files and links from other apps

    private fun handOver(intent: Intent): IntentTransferActivity {
        // The manifest routes what another app sends to this screen.
        val targets = ctx.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo.name }
        // queryIntentActivities only checks that the manifest's filters resolve the intent. The
        // activity is then built directly with the intent, retargeted at IntentTransferActivity.
        assertTrue("$intent reaches $targets", IntentTransferActivity::class.java.name in targets)
        return Robolectric.buildActivity(IntentTransferActivity::class.java, intent.setClass(ctx, IntentTransferActivity::class.java)).setup().get()
    }

    @Test
    fun subtitleFromAnotherAppIsImportedOrOpened() {
        val srt = outside("shared_talk.srt", SRT)
        handOver(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(srt), "application/x-subrip"))
        // 导入 copies the shared subtitle into subtitlesDir, then opens the folder screen with that
        // single path in NewFilePaths.
        press("导入")
        var opened: Intent? = null
        assertTrue(StandIns.waitFor { next()?.also { opened = it } != null })
        val copy = File(com.jallarix.kankan.StoragePaths.subtitlesDir, "shared_talk.srt")
        assertEquals(LocalFolderActivity::class.java.name, opened!!.component!!.className)
        assertEquals(copy.path, opened!!.getStringExtra("NewFilePaths"))
        assertEquals(SRT, copy.readText())

        handOver(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(srt), "application/x-subrip"))
        press("仅打开")
        // 仅打开 goes straight to the subtitle detail screen.
        val detail = next()!!
        assertEquals(SubTitleDetailActivity::class.java.name, detail.component!!.className)
    }

    @Test
    fun videoFromAnotherAppPlaysWithTheSubtitleBesideIt() {
        val video = outside("lecture.mp4", "video bytes")
        outside("lecture.srt", SRT)
        // ACTION_SEND carries the video in EXTRA_STREAM. The subtitle with the same base name in
        // the same folder is attached to the play intent.
        handOver(Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video)))
        assertTrue(StandIns.waitFor { AppDriver.shownDialog() != null })
        press("仅播放")
        val play = next()!!
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        assertTrue(play.getStringExtra("LocalFileVideo")!!.contains("lecture.srt"))
    }

    @Test
    fun torrentsMagnetsAndAppLinksGoToTheirScreens() {
        val torrent = outside("film.torrent", "d4:infoe")
        handOver(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(torrent), "application/x-bittorrent"))
        assertEquals(AddTorrentActivity::class.java.name, next()!!.component!!.className)

        // A magnet link and a torrent file both go to AddTorrentActivity. A bttorrent app link
        // goes to MagnetOrBtUrlHandleActivity instead.
        handOver(Intent(Intent.ACTION_VIEW, Uri.parse("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567")))
        assertEquals(AddTorrentActivity::class.java.name, next()!!.component!!.className)

        handOver(Intent(Intent.ACTION_VIEW, Uri.parse("zalberix://bttorrent?url=http://127.0.0.1/a.torrent")))
        assertEquals(MagnetOrBtUrlHandleActivity::class.java.name, next()!!.component!!.className)

        // A play app link passes its streamurl into the player's UrlVideo extra.
        handOver(Intent(Intent.ACTION_VIEW, Uri.parse("zalberix://play?streamurl=http://127.0.0.1/v.mp4&title=Talk")))
        val play = next()!!
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        assertTrue(play.getStringExtra("UrlVideo")!!.contains("http://127.0.0.1/v.mp4"))

        handOver(Intent(Intent.ACTION_VIEW, Uri.parse("zalberix://import_resources")))
        assertEquals(ImportExtraResourcesActivity::class.java.name, next()!!.component!!.className)

        // A .bin file offered as video/mp4 is not recognised. Nothing is started, and exactly one
        // text starting with 不能 is shown, 不能识别的资源.
        val unknown = handOver(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(outside("notes.bin", "x")), "video/mp4"))
        assertNull(next())
        assertEquals(listOf("不能识别的资源"), AppDriver.texts(unknown.window.decorView).filter { it.startsWith("不能") })
    }

    @Test
    fun tedLinkFromAnotherAppPlaysWithItsLinesAtTheirTimes() {
        handOver(Intent(Intent.ACTION_VIEW, Uri.parse("zalberix://tedtalks?videourl=https://www.ted.com/talks/sample_why_we_forget_words")))
        var play: Intent? = null
        // The TED link is resolved before the player starts, so the intent is polled for and not
        // read at once.
        assertTrue(StandIns.waitFor { next()?.also { play = it } != null })
        assertEquals(PlayerActivity::class.java.name, play!!.component!!.className)
        assertTrue(play!!.getStringExtra("UrlVideo")!!.contains("/media-files/"))

        // the talk's WebVTT lines (data.json's e5: three lines over 20 s) follow the position
        val player = AppDriver.start(play!!).get() as PlayerActivity
        // Both checks go through PlayLocalVideoTest.play and overlay. The second cue's text is
        // expected after the first cue's.
        assertTrue(PlayLocalVideoTest.play(5_000) { PlayLocalVideoTest.overlay(player) == "We forget most new words within a day." })
        assertTrue(PlayLocalVideoTest.play(40_000) { PlayLocalVideoTest.overlay(player) == "Unless we meet them again." })
        // inside line 2's cue: the player's progress ticker runs on real time, so a loaded machine may show it late
        assertTrue("${player.videoView!!.mediaCurrentTime}", player.videoView!!.mediaCurrentTime in 6_600..13_133)
    }

    // ------------------------------------------------------------------ web video links

    private fun linkScreen(): OpenWebVideoActivity =
        AppDriver.start(Intent(ctx, OpenWebVideoActivity::class.java)).get() as OpenWebVideoActivity

    private fun go(screen: OpenWebVideoActivity, text: String): Intent? {
        // Types the text, taps open, and polls with StandIns.waitFor's default limit. It returns
        // null when nothing was started, as for text that is not a link.
        screen.findViewById<EditText>(R.id.etInput).setText(text)
        screen.findViewById<android.view.View>(R.id.btnOpen).performClick()
        var started: Intent? = null
        StandIns.waitFor { next()?.also { started = it } != null }
        return started
    }

    @Test
    fun webLinksGoToThePlayerOrTheWebScreen() {
        // Reading webBase first starts the web server before the two paths are registered.
        val base = webBase
        web.put("/talk.mp4", ByteArray(512), "video/mp4")
        web.put("/page", "<html><body>talk</body></html>".toByteArray())
        val screen = linkScreen()

        val video = go(screen, "$base/talk.mp4")!!
        assertEquals(PlayerActivity::class.java.name, video.component!!.className)
        assertTrue(video.getStringExtra("UrlVideo")!!.contains("$base/talk.mp4"))

        // A link inside other words is picked out. An HTML page opens KanKanWebviewActivity with
        // the bare address as its url extra.
        val page = go(screen, "Watch this: $base/page")!!
        assertEquals(KanKanWebviewActivity::class.java.name, page.component!!.className)
        assertEquals("$base/page", page.getStringExtra("url"))

        val bilibili = go(screen, "https://www.bilibili.com/video/BV1standin01")!!
        // A bilibili video link is resolved to a media file URL for the player.
        assertTrue(bilibili.getStringExtra("UrlVideo")!!.contains("/media-files/e4.wav"))

        assertTrue(go(screen, "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567")!!.component!!.className
            .endsWith("MagnetOrBtUrlHandleActivity"))

        // Every link opened is kept in the history list; it can be cleared.
        assertTrue(StandIns.waitFor { AppDriver.texts(screen.window.decorView).any { it.contains("$base/talk.mp4") } })
        screen.findViewById<android.view.View>(R.id.ivClearHistory).performClick()
        press("确定")
        assertTrue(StandIns.waitFor { screen.findViewById<android.view.View>(R.id.clRecents).visibility == android.view.View.GONE })
    }

    /** A video link that redirects to a relative address plays from there; one that redirects in a loop still plays. */
    @Test
    fun redirectingVideoLinksPlayWhereTheyLead() {
        // Port 0 lets the system choose a free port. /short.mp4 answers 302 with the relative
        // Location /talk.mp4, /loop.mp4 redirects to itself, and any other path answers 200 with
        // no body.
        val hops = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        hops.createContext("/") { ex ->
            val to = mapOf("/short.mp4" to "/talk.mp4", "/loop.mp4" to "/loop.mp4")[ex.requestURI.path]
            to?.let { ex.responseHeaders.add("Location", it) }
            ex.sendResponseHeaders(if (to != null) 302 else 200, -1)
            ex.close()
        }
        hops.start()
        try {
            val base = "http://127.0.0.1:${hops.address.port}"
            val screen = linkScreen()
            // The relative Location is resolved against the server's base. For the loop, the
            // player still gets the link as typed.
            assertTrue(go(screen, "$base/short.mp4")!!.getStringExtra("UrlVideo")!!.contains("$base/talk.mp4"))
            assertTrue(go(screen, "$base/loop.mp4")!!.getStringExtra("UrlVideo")!!.contains("$base/loop.mp4"))
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound.
            hops.stop(0)
        }
    }

    @Test
    fun linkScreenTakesItsTitleUrlAndHintFromTheCaller() {
        host()
        val h = AppDriver.start(Intent(ctx, Activity::class.java)).get()
        OpenWebVideoActivity.start(h, "打开外部资源", "https://example.invalid/x", "请输入外部资源链接", true)
        val intent = next()!!
        // The screen is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val screen = AppDriver.start(intent).get() as OpenWebVideoActivity
        // The title, the prefilled link and the input hint all come from start's arguments.
        assertEquals("打开外部资源", screen.title.toString())
        assertEquals("https://example.invalid/x", screen.findViewById<EditText>(R.id.etInput).text.toString())
        assertEquals("请输入外部资源链接", screen.findViewById<EditText>(R.id.etInput).hint.toString())

        // Text that is not a link starts nothing, so go waits out its limit and returns null. The
        // toast 不能识别的链接 is shown instead.
        assertNull(go(screen, "not a link"))
        assertEquals("不能识别的链接", toastText())
    }

    // ------------------------------------------------------------------ YouTube

    @Test
    fun youtubeLinkListsItsFormatsAndPlaysTheChosenOne() {
        // The system property points the YouTube lookups at the local server. It is cleared in
        // finally so later tests do not inherit it.
        System.setProperty("zalberix.youtube.baseUrl", youtube.start())
        try {
            // One 720p mp4 format with audio, one 1080p webm format without audio, and one English
            // subtitle track.
            youtube.addVideo("talk0000001", "A short talk", listOf(
                standin.youtube.YoutubeServer.Format("720p", "mp4", true, ByteArray(64), 1280, 720),
                standin.youtube.YoutubeServer.Format("1080p", "webm", false, ByteArray(64), 1920, 1080)),
                listOf(standin.youtube.YoutubeServer.Subtitle("en", "English", "WEBVTT\n\n00:00.000 --> 00:01.000\nHi\n")))
            handOver(Intent(Intent.ACTION_VIEW, Uri.parse("zalberix://youtubevideo?videourl=https://www.youtube.com/shorts/talk0000001")))
            val screen = AppDriver.start(next()!!).get()
            val rows = AppDriver.views(screen.window.decorView).first { it is androidx.recyclerview.widget.RecyclerView } as androidx.recyclerview.widget.RecyclerView
            // The header (title) and one row: the format without audio is not offered.
            assertTrue(StandIns.waitFor { rows.adapter!!.itemCount == 2 })
            assertTrue(AppDriver.texts(screen.window.decorView).contains("A short talk"))
            // Position 0 is the title header, so the format row is at position 1. Its tvTitle
            // content is tapped.
            clickRow(rowAt(rows, 1), R.id.tvTitle)
            val play = next()!!
            assertEquals(PlayerActivity::class.java.name, play.component!!.className)
            val info = play.getStringExtra("UrlVideo")!!
            // The play intent's UrlVideo carries both the video's title and its id.
            assertTrue(info, info.contains("A short talk") && info.contains("talk0000001"))
        } finally {
            youtube.stop()
            System.clearProperty("zalberix.youtube.baseUrl")
        }
    }

    // ------------------------------------------------------------------ recently watched

    @Test
    fun recentlyWatchedResumesLocalFilesAndLinksAndClears() {
        RecentlyWatchStore.clearAll()
        val kept = outside("kept.mp4", "video")
        val gone = outside("gone.mp4", "video")
        // Records are saved in the order gone, kept, web. The sleeps keep the saves apart in time,
        // and the screen lists them newest first.
        RecentlyWatchStore.saveWatchProgress(RecentlyWatchRecord(gone.path), 1_000, 9_000, 0)
        Thread.sleep(5)
        RecentlyWatchStore.saveWatchProgress(RecentlyWatchRecord(kept.path), 2_000, 9_000, 0)
        Thread.sleep(5)
        RecentlyWatchStore.saveWatchProgress(RecentlyWatchRecord(VideoUrlInfo("http://127.0.0.1/web.mp4", null, "Web talk")), 3_000, 9_000, 0)
        // The file is deleted after its record was saved, so the record stays listed.
        gone.delete()

        val screen = AppDriver.start(Intent(ctx, RecentlyWatchRecordActivity::class.java)).get()
        val titles = { AppDriver.views(screen.window.decorView).filter { it.id == R.id.tvTitle }.map { it as TextView } }
        assertTrue(StandIns.waitFor { titles().size == 3 })
        // Newest first: the web link, then kept.mp4, then gone.mp4.
        assertEquals(listOf("Web talk", "kept.mp4", "gone.mp4"), titles().map { it.text.toString() })

        val rows = (AppDriver.views(screen.window.decorView).first { it is androidx.recyclerview.widget.RecyclerView } as androidx.recyclerview.widget.RecyclerView)
        fun click(i: Int) = clickRow(rowAt(rows, i), R.id.tvTitle)
        click(0)
        // A link record resumes through UrlVideo, and a local record through LocalFileVideo with
        // its path.
        assertTrue(next()!!.getStringExtra("UrlVideo")!!.contains("web.mp4"))
        click(1)
        assertTrue(next()!!.getStringExtra("LocalFileVideo")!!.contains(kept.path))
        click(2)
        // The record whose file was deleted starts nothing and shows a toast instead.
        assertNull(next())
        assertEquals("视频文件已删除！", toastText())

        shadowOf(screen).clickMenuItem(R.id.action_clear)
        // Clearing needs the confirmation 继续. It empties both the list on screen and
        // RecentlyWatchStore.
        press("继续")
        assertTrue(StandIns.waitFor { titles().isEmpty() })
        assertTrue(RecentlyWatchStore.getRecentRecords().isEmpty())
    }
}

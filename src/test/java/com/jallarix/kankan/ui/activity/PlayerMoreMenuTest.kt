/*
 * Drives the player's more menu on the sample clip: shifting the subtitle timeline, deleting the
 * subtitle, turning the audio track off and on, opening player settings and switching the engine,
 * plus one check of the ruler view. The servers start once for the class and each test begins with
 * AppDriver.newProcess. openSample, which other test classes import, then brings up a player
 * already showing the first line. Menu entries are reached through more(), and the dialogs they
 * open are taken from AppDriver.shownDialog as each one appears.
 */
package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.app.Dialog
import android.media.MediaFormat
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.media2.AppSettings
import cache.SrtxCache
import com.jallarix.common.ui.view.ruleview.RuleView
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.overlay
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.play
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.sample
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import com.jallarix.video.exoplayer.ExoVideoView
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowToast
import testsupport.AppDriver
import testsupport.StandIns
import java.io.File

/**
 * The player's "more" menu. (Its sleep timer entry is TimerCloseTest's.)
 * The VLC engine can't be chosen here: libVLC's loader ends the process when its native library
 * is missing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class PlayerMoreMenuTest {
    companion object {
        /**
         * Runs once for the class, before any test starts a player.
         */
        @BeforeClass @JvmStatic fun servers() = StandIns.start()

        /** The player on the sample clip as the files tab starts it, and the srtx beside the clip. */
        fun openSample(): Pair<PlayerActivity, File> {
            // sample puts the clip and its subtitle into the app's external Movies folder; the
            // second file is the srtx that the tests read and rewrite.
            val (video, srt) = sample(File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Movies"))
            // A plain activity is set up first so the player's launch can be read back as the next
            // activity it started.
            val files = Robolectric.buildActivity(Activity::class.java).setup().get()
            PlayerActivity.playLocalVideo(VideoLocalFileInfo(video.path, srt.path))
            val player = AppDriver.start(AppDriver.nextStarted(files)!!).get() as PlayerActivity
            // Returns only once the overlay shows the first line within 3 s of playback, so every
            // caller begins with the subtitle loaded and playing.
            assertTrue(play(3_000) { overlay(player) == "Welcome to Zalberix." })
            return player to srt
        }
    }

    @Before fun setUp() = AppDriver.newProcess()

    /**
     * Taps the more button and hands back the dialog it opened; fails at once if the tap isn't
     * handled or no dialog shows.
     */
    private fun more(player: PlayerActivity): Dialog {
        assertTrue(player.findViewById<View>(R.id.ivMore).performClick())
        return AppDriver.shownDialog()!!
    }

    @Test
    fun shiftingTheTimelineSavesTheSubtitleFile() {
        val (player, srtx) = openSample()
        // The timeline entry opens its own dialog on top of the menu; the shift is typed in
        // seconds, as 1.5 here becomes 1,500 ms below.
        assertTrue(more(player).findViewById<View>(R.id.btnTimeLine).performClick())
        val timeline = AppDriver.shownDialog()!!
        timeline.findViewById<EditText>(R.id.etTime).apply { setText("1.5") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The timeline dialog is confirmed by the button that bears this text.
        assertTrue(AppDriver.clickText(timeline.window!!.decorView, "确定"))
        // the dialog's button answers through the main looper, and the file is written off it
        assertTrue(StandIns.waitFor { srtx.readText().contains("00:00:02,000 --> 00:00:04,000") })
        // A shift of 1.5 s moves the first line from 0.5–2.5 s to 2.0–4.0 s and the third from
        // 5.5–7.5 s to 7.0–9.0 s, and the note line under the third is kept.
        assertTrue(srtx.readText(), srtx.readText().contains("00:00:07,000 --> 00:00:09,000\n[NOTE:]Tap a word to look it up."))
        // The cache reads the rewritten file, so its first line now starts at 2,000 ms.
        assertEquals(2_000, SrtxCache.load(srtx.path).first().startTime)
    }

    @Test
    fun theRulerReportsTheTickUnderItsCentreLineWhenTheMinimumIsOffTheStep() {
        val ruler = RuleView(RuntimeEnvironment.getApplication())
        // The minimum of 1 lies off the step that the test name refers to, yet the value read back
        // is 1 and, after setting 3, is 3.
        ruler.setValue(1f, 9f, 1f, 2f, 1)
        assertEquals(1f, ruler.getCurrentValue(), 0f)
        ruler.setCurrentValue(3f)
        assertEquals(3f, ruler.getCurrentValue(), 0f)
    }

    @Test
    fun deletingTheSubtitleDropsItsCachedLinesAndTheFileIsReadAgain() {
        val (player, srtx) = openSample()
        // The file on disk changes while the player still holds the lines it loaded; only a fresh
        // read can later put the new text on the overlay.
        srtx.writeText(srtx.readText().replace("Welcome to Zalberix.", "Welcome back."))
        val menu = more(player)
        // The delete entry stays hidden until the subtitle title is long-pressed.
        assertEquals(View.GONE, menu.findViewById<View>(R.id.btnDeleteSubtitle).visibility)
        assertTrue(menu.findViewById<View>(R.id.tvTitleSubtitle).performLongClick())
        assertTrue(menu.findViewById<View>(R.id.btnDeleteSubtitle).performClick())
        // Deleting empties the controller's loaded lines at once.
        assertEquals(0, player.playbackController.originSubtitles.size)
        // The edited first line shows within 3 s, which proves the file was read again.
        assertTrue(overlay(player), play(3_000) { overlay(player) == "Welcome back." })
    }

    @Test
    fun audioTrackCanBeTurnedOffAndOnAgain() {
        // a decoder for the clip's AAC track (Robolectric's configurable codec), as a device has;
        // the engine's list of decoders, kept for the process, is read again
        MediaCodecUtil.clearDecoderInfoCache()
        // Stereo AAC at 44.1 kHz, the format the registered decoder claims to handle.
        val aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44_100, 2)
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.aac.decoder")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac).build()).build())
        // Each buffer holds 4,096 bytes; each call writes up to 1,024 zero bytes as output and
        // marks all of the input as consumed.
        ShadowMediaCodec.addDecoder("test.aac.decoder", ShadowMediaCodec.CodecConfig(4096, 4096) { i, o ->
            o.put(ByteArray(minOf(o.remaining(), 1024)))
            i.position(i.limit())
        })
        val (player, _) = openSample()
        // Opens the audio track dialog, checks its entries and which row is checked, then taps
        // item: row 0 is Disable and row 1 is the clip's one track.
        fun choose(item: Int, checked: Int) {
            assertTrue(more(player).findViewById<View>(R.id.btnAudioTrack).performClick())
            val tracks = AppDriver.shownDialog() as AlertDialog
            // The condition never holds, so the call only lets 100 ms pass for the dialog's rows
            // to be laid out before they are read.
            play(100) { false }
            assertEquals(listOf("选择音轨", "Disable", "Track 1 - [und]"), AppDriver.texts(tracks.window!!.decorView))
            assertEquals(checked, tracks.listView.checkedItemPosition)
            tracks.listView.performItemClick(tracks.listView, item, item.toLong())
        }
        // The track must be selected before the first choice, or the checked row would differ.
        assertTrue(play(1_000) { player.videoView!!.getSelectedAudioTrackInfo() != null })
        // Turns the audio off while the track row is checked.
        choose(0, 1)
        // the track stays listed, no longer selected
        assertTrue(play(1_000) { player.videoView!!.getAllAudioTrackInfos().size == 1 && player.videoView!!.getSelectedAudioTrackInfo() == null })
        // Selects the track again, with Disable checked from the step before.
        choose(1, 0)
        assertTrue(play(1_000) { player.videoView!!.getSelectedAudioTrackInfo()?.language == "und" })
        // Playback goes on through both switches.
        assertTrue(player.videoView!!.isPlaying)
    }

    /**
     * Clears the decoder list after each test, so the decoder added in the audio track test
     * doesn't reach a later test.
     */
    @After fun forgetDecoders() = MediaCodecUtil.clearDecoderInfoCache()

    @Test
    fun noAudioTrackPlayerSettingsAndEngineEntries() {
        val (player, _) = openSample()
        // with no decoder for the clip's AAC track, the engine lists no audio track
        assertTrue(more(player).findViewById<View>(R.id.btnAudioTrack).performClick())
        // The failure shows as a toast with its own view, so its text is gathered from that view.
        val toast = ShadowToast.getLatestToast().view!!
        assertTrue(AppDriver.texts(toast).contains("获取音轨失败"))

        assertTrue(more(player).findViewById<View>(R.id.btnPlayerSet).performClick())
        // The settings entry starts PlayerSetActivity from the player.
        assertEquals(PlayerSetActivity::class.java.name, AppDriver.nextStarted(player)!!.component!!.className)

        assertTrue(more(player).findViewById<View>(R.id.btnSwitchPlayer).performClick())
        val engines = AppDriver.shownDialog() as AlertDialog
        play(100) { false }
        assertEquals(listOf("切换播放器", "手机播放器", "万能播放器"), AppDriver.texts(engines.window!!.decorView))
        // The engine in use is the first row.
        assertEquals(0, engines.listView.checkedItemPosition)
        engines.listView.performItemClick(engines.listView, 0, 0)
        // Choosing the first row stores player type 0, and the player comes back on ExoVideoView
        // and keeps playing.
        assertEquals(0, AppSettings.playerType)
        assertTrue(play(1_000) { player.videoView is ExoVideoView && player.videoView!!.isPlaying })
    }
}

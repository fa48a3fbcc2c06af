package testsupport

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * A device plays what is written to an audio track at its sample rate; Robolectric's track counts
 * every frame as played once written, so an audio-only stream would end at once. This one plays
 * the frames written on the test's clock (`@Config(shadows = [RealTimeAudioTrack::class])`).
 */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var playedMs = 0L
    private var since = -1L

    private fun now() = SystemClock.uptimeMillis()

    @Implementation
    override fun play() {
        super.play()
        if (since < 0) since = now()
    }

    @Implementation
    protected fun pause() {
        if (since >= 0) playedMs += now() - since
        since = -1
    }

    @Implementation
    override fun flush() {
        super.flush()
        playedMs = 0
        if (since >= 0) since = now()
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val ms = playedMs + if (since >= 0) now() - since else 0
        return minOf(super.getPlaybackHeadPosition().toLong(), ms * track.sampleRate / 1000).toInt()
    }
}

package app.translation

import com.jallarix.common.model.IPlayerControlor
import com.jallarix.common.model.VideoAutoSegmentInfo

/**
 * Sends the new info, or null when segmenting was switched off.
 */
internal class AutoSegmentNotifier(private val info: VideoAutoSegmentInfo?) : Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onAutoSegmentChanged(info)
    }
}

package app.translation

import com.jallarix.common.model.IPlayerControlor
import com.jallarix.common.model.VideoAutoSegmentInfo

/**
 * Needs non-null info; AutoSegmentClearNotifier sends null to clear instead.
 */
internal class AutoSegmentNotifier(private val info: VideoAutoSegmentInfo) : Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onAutoSegmentChanged(info)
    }
}

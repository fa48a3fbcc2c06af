/*
 * Hands the stored A-B repeat range, null allowed, to the controller it is applied to.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor
import com.jallarix.kankan.model.TimeRange

internal class AbRepeatModeNotifier(private val range: TimeRange?) : Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onAbRepeatModeChanged(range)
    }
}

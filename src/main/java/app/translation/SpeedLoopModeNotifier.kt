/*
 * Tells the controller it is applied to whether speed-loop mode is enabled.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

internal class SpeedLoopModeNotifier(private val enabled: Boolean) : Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onSpeedLoopModeChanged(enabled)
    }
}

/*
 * Tells the controller it is applied to whether speech mode is now enabled.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

internal class SpeechModeNotifier(private val enabled: Boolean) : Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onSpeechModeChanged(enabled)
    }
}

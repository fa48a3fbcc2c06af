/*
 * Forwards the integer speech-mode status unchanged to a controller; values are not checked here.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

internal class SpeechModeStatusNotifier(private val status: Int) : Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onSpeechModeStatusChanged(status)
    }
}

/*
 * Stateless singleton that sets a controller's speech-mode progress to full, 100.0.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

internal object SpeechModeFullNotifier: Function1<IPlayerControlor, Unit> {
    override fun invoke(it: IPlayerControlor) {
        it.onSpeechModeProgress(100.0f)
    }
}

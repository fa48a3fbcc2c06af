/*
 * Tells a controller whether only collected items should be played, using the stored flag.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

internal class OnlyPlayCollectedNotifier(private val collected: Boolean) : Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onOnlyPlayCollectedChanged(collected)
    }
}

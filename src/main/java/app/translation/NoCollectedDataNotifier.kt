/*
 * Stateless singleton telling a controller there is no collected data to play.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

internal object NoCollectedDataNotifier: Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onNoCollectedData()
    }
}

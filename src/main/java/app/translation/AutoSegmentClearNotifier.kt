/*
 * Stateless singleton telling a controller that auto-segment info is cleared, by passing null.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

internal object AutoSegmentClearNotifier: Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onAutoSegmentChanged(null)
    }
}

/*
 * Stateless singleton that pushes single-loop follow progress to its maximum value of 100.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

internal object SingleLoopFollowMaxNotifier: Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onSingleLoopFollowProgress(100)
    }
}

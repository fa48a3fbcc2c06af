/*
 * Stateless singleton that reports single-loop follow-reading progress as complete by sending 100.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

internal object SingleLoopFollowFullNotifier: Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onSingleLoopFollowProgress(100)
    }
}

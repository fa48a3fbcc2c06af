/*
 * A stateless player callback that always reports single-loop follow progress of 100.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

object SingleLoopFollowAction : (IPlayerControlor) -> Unit {
    override fun invoke(player: IPlayerControlor) {
        val progress = 100
        player.onSingleLoopFollowProgress(progress)
    }
}

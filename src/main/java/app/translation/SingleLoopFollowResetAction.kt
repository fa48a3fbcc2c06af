/*
 * A stateless player callback that, like the follow action, passes progress 100 to
 * onSingleLoopFollowProgress.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

object SingleLoopFollowResetAction : (IPlayerControlor) -> Unit {
    override fun invoke(player: IPlayerControlor) {
        val progress = 100
        player.onSingleLoopFollowProgress(progress)
    }
}

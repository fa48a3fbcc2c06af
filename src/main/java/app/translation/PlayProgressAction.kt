/*
 * Wraps one playback position and duration as a function that forwards both to a player's
 * onPlayProgress.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

class PlayProgressAction (private val position: Long, private val duration: Long) : (IPlayerControlor) -> Unit {
    override fun invoke(player: IPlayerControlor) {
        player.onPlayProgress(position, duration)
    }
}

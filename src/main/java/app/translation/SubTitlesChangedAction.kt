/*
 * A player callback that passes the subtitle list it stored at construction to
 * onPlaySubTitlesChanges, once per call.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor
import com.jallarix.common.model.SubTitleFrame

import java.util.ArrayList

class SubTitlesChangedAction (private val subTitles: ArrayList<SubTitleFrame>) : (IPlayerControlor) -> Unit {
    override fun invoke(player: IPlayerControlor) {
        player.onPlaySubTitlesChanges(subTitles)
    }
}

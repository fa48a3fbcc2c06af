/*
 * Passes the stored subtitle list to a controller; the same list object is handed over, not
 * copied.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor
import com.jallarix.common.model.SubTitleFrame

internal class PlaySubTitlesNotifier(private val subtitles: ArrayList<SubTitleFrame>) : Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onPlaySubTitlesChanges(subtitles)
    }
}

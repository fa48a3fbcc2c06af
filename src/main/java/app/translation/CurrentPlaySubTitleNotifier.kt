/*
 * Reports the subtitle frame now being played, possibly null, to the player controller it is
 * applied to.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor
import com.jallarix.common.model.SubTitleFrame

internal class CurrentPlaySubTitleNotifier(private val frame: SubTitleFrame?) : Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onCurrentPlaySubTitleChanged(frame)
    }
}

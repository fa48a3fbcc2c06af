/*
 * Forwards the integer line-visibility value unchanged to the controller it is applied to.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

internal class LineVisibleNotifier(private val visible: Int) : Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onLineVisibleChanged(visible)
    }
}

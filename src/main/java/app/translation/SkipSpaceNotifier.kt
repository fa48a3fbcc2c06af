/*
 * Forwards the stored skip-space flag to the controller it is applied to.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor

internal class SkipSpaceNotifier(private val skip: Boolean) : Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onSkipSpaceChanged(skip)
    }
}

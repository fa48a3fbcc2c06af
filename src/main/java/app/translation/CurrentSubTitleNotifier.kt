/*
 * Tells a controller which subtitle frame is shown; the shared reference is read at call time, so
 * later writes to it are seen.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor
import com.jallarix.common.model.SubTitleFrame
import kotlin.jvm.internal.Ref

internal class CurrentSubTitleNotifier(private val frameRef: Ref.ObjectRef<SubTitleFrame>) : Function1<IPlayerControlor, Unit> {
    override fun invoke(p1: IPlayerControlor) {
        p1.onCurrentShowSubTitleChanged(frameRef.element)
    }
}

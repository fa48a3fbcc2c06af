/*
 * A predicate that keeps one subtitle frame and tests candidates by calling
 * candidate.isSame(frame).
 */
package app.translation

import com.jallarix.common.model.SubTitleFrame

class SubTitleFrameMatcher(private val frame: SubTitleFrame) : (SubTitleFrame) -> Boolean {
    override fun invoke(it: SubTitleFrame): Boolean {
        return it.isSame(frame)
    }
}

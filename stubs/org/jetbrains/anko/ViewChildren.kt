// Stand-in for Anko's view-children sequences (org.jetbrains.anko, not served), which the project's own
// org/jetbrains/anko/ViewChildrenSequences.kt builds on.
package org.jetbrains.anko

import android.view.View
import android.view.ViewGroup
import java.util.LinkedList

/**
 * The direct children of a view (none when it is not a ViewGroup). Iterating after the child count
 * changes throws ConcurrentModificationException.
 */
class ViewChildrenSequence(private val view: View) : Sequence<View> {
    override fun iterator(): Iterator<View> {
        if (view !is ViewGroup) return emptyList<View>().iterator()
        return object : Iterator<View> {
            private var index = 0
            private val count = view.childCount

            override fun hasNext(): Boolean {
                if (count != view.childCount) throw ConcurrentModificationException()
                return index < count
            }

            override fun next(): View {
                if (!hasNext()) throw NoSuchElementException()
                return view.getChildAt(index++)
            }
        }
    }
}

/**
 * Every descendant of a view, breadth first, not counting the view itself.
 */
class ViewChildrenRecursiveSequence(private val view: View) : Sequence<View> {
    override fun iterator(): Iterator<View> {
        if (view !is ViewGroup) return emptyList<View>().iterator()
        return object : Iterator<View> {
            private val queue = LinkedList<View>().apply { addAll(ViewChildrenSequence(view)) }

            override fun hasNext() = queue.isNotEmpty()

            override fun next(): View {
                val next = queue.removeFirst()
                if (next is ViewGroup) queue.addAll(ViewChildrenSequence(next))
                return next
            }
        }
    }
}

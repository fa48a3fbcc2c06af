package org.jetbrains.anko

import android.view.View

/**
 * Returns the Sequence that ViewChildrenRecursiveSequence builds from this view.
 */
fun View.childrenRecursiveSequence(): Sequence<View> = ViewChildrenRecursiveSequence(this)

@Deprecated(
        message = "Use the Android KTX version",
        replaceWith = ReplaceWith("children", imports = arrayOf("androidx.core.view.children"))
)
fun View.childrenSequence(): Sequence<View> = ViewChildrenSequence(this)

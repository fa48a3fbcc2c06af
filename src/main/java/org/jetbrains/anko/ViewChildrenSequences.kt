@file:JvmName("Oooo000_2")

package org.jetbrains.anko

import android.view.View

/**
 * Returns the Sequence that ViewChildrenRecursiveSequence builds from this view.
 */
fun View.OooO00o(): Sequence<View> = ViewChildrenRecursiveSequence(this)

@Deprecated(
        message = "Use the Android KTX version",
        replaceWith = ReplaceWith("children", imports = arrayOf("androidx.core.view.children"))
)
fun View.OooO0O0(): Sequence<View> = ViewChildrenSequence(this)

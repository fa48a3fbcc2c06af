@file:JvmName("Oooo000_2")

package org.jetbrains.anko

import android.view.View

/**
 * Returns the Sequence that OooOo00_2 builds from this view.
 */
fun View.OooO00o(): Sequence<View> = OooOo00_2(this)

@Deprecated(
        message = "Use the Android KTX version",
        replaceWith = ReplaceWith("children", imports = arrayOf("androidx.core.view.children"))
)
fun View.OooO0O0(): Sequence<View> = OooOo_2(this)

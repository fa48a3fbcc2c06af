// Stand-in for Anko commons (org.jetbrains.anko, not served): runOnUiThread for a Context and the
// write-only backgroundResource view property.
@file:JvmName("AnkoContextKt")

package org.jetbrains.anko

import android.content.Context
import android.os.Looper
import android.view.View

/**
 * Runs f on the main thread: at once when called there, else posted to the main looper.
 */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else MainHandler.handler.post { f() }
}

var View.backgroundResource: Int
    @Deprecated(message = "No getter available") get() = throw UnsupportedOperationException("No getter available")
    set(v) = setBackgroundResource(v)

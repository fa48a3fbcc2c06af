/*
 * Builds a delegate that calls invalidate on this view whenever its value changes.
 */
package util2

import android.view.View

fun View.invalidatingProperty(defaultValue: Any?) =
    ObservableProperty(defaultValue) { invalidate() }

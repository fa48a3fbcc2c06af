package app.http.callback

import android.view.View

/**
 * Click action for non-English highlighted words; a click does nothing.
 */
object NoOpSpanHighlight : (View) -> Unit {
    public override fun invoke(it: View) {
        // Highlighted words have no click action.
    }
}

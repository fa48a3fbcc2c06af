package app.http.callback

import android.view.View

/**
 * Click action for English highlighted words, which therefore respond to nothing.
 */
object NoOpSpanClick : (View) -> Unit {
    public override fun invoke(it: View) {
        // Highlighted words have no click action.
    }
}

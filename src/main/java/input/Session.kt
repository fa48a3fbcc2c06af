package input

import android.content.Context
import android.os.IBinder
import android.view.inputmethod.InputMethodManager

/**
 * Soft keyboard helpers.
 */
object Session {

    /**
     * Hides the soft keyboard shown for the window the token belongs to.
     */
    fun hideSoftInput(context: Context, windowToken: IBinder?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}

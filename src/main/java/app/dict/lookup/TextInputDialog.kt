/*
 * Fullscreen dialog with one text field that is prefilled and configured from the constructor
 * arguments, and whose toolbar save action passes the entered text to the caller's callback. All
 * views are built in onCreate, so the lateinit binding exists only from then on.
 */
package app.dict.lookup

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import app.databinding.MediaTypeDetector
import com.jallarix.common.R
import ui.dialog.FullscreenDialog

class TextInputDialog(
    context: Context,
    private val title: String,
    private val defaultText: String,
    private val hintText: String,
    private val inputType: Int,
    val callback: Callback2
) : FullscreenDialog(context) {

    private lateinit var binding: MediaTypeDetector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MediaTypeDetector.inflate(layoutInflater)
        setContentWithToolbar(binding.root)
        applyNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        setToolbarTitle(title)

        binding.editText.setText(defaultText)
        binding.inputLayout.hint = hintText
        binding.editText.inputType = inputType

        // Only the save item is handled, and returning false for any other item leaves it to other
        // handlers. The callback runs before the dialog is dismissed.
        getToolbar()?.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_edit, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.action_save) {
                    callback.onTextConfirmed(binding.editText.text.toString())
                    dismiss()
                    return true
                }
                return false
            }
        })
    }

    /**
     * Receives the field's text as a plain string, which may be empty.
     */
    interface Callback2 {
        fun onTextConfirmed(text: String)
    }
}

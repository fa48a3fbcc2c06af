/*
 * Builds two Material dialogs: a text input dialog, and a subtitle timeline offset dialog. The
 * input dialog hands the trimmed text to a callback. The timeline dialog keeps a RuleView and an
 * EditText in step through a shared FloatRef, and on confirm reports the value in seconds times
 * 1000. Each button and listener lambda forwards to a private helper along with the views and refs
 * it captured.
 */
package app.media

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jallarix.common.R
import com.jallarix.common.ui.view.ruleview.RuleView
import app.config2.AppConfig
import app.translation.showStyledDialog
import kotlin.jvm.internal.Ref

object DialogFactory {
    /**
     * Returns whatever showStyledDialog gives back for the built dialog. The positive callback
     * receives the trimmed text, and the negative callback receives only the dialog.
     */
    fun createInputDialog(
        context: Context,
        @StyleRes themeResId: Int,
        title: String,
        description: String?,
        hintText: String?,
        defaultText: String?,
        inputType: Int,
        positiveButtonText: String,
        positiveButtonCallback: (DialogInterface, String) -> Unit,
        negativeButtonText: String,
        negativeButtonCallback: (DialogInterface) -> Unit
    ): AlertDialog {
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.text_input_layout_outlinebox, null)
        val dimension = context.resources.getDimensionPixelSize(R.dimen.margin_medium)
        // The same margin_medium pixel size pads all four sides of the inflated layout.
        dialogView.setPadding(dimension, dimension, dimension, dimension)

        val textInputLayout = dialogView.findViewById<TextInputLayout>(R.id.ilLayout)
        textInputLayout.setBoxBackgroundColorResource(R.color.dialog_edittext_background)

        // Dialog text colour with its alpha replaced by 0xE5
        val dialogTextColor = ColorStateList.valueOf(
            context.resources.getColor(R.color.dialog_textcolor) and 0x00FFFFFF or (229 shl 24)
        )
        // The reduced-alpha colour is used for the hint and the description; the typed text keeps
        // the full colour. For example, 0xFF333333 becomes 0xE5333333, about 90% opaque.
        textInputLayout.setHintTextColor(dialogTextColor)
        textInputLayout.hint = hintText
        val tvDescription = dialogView.findViewById<TextView>(R.id.tvDescription)
        tvDescription.setTextColor(dialogTextColor)
        // A whitespace-only description such as "  " counts as blank and is hidden with GONE, so
        // it takes no space.
        if (description == null || description.isBlank()) {
            tvDescription.visibility = View.GONE
        } else {
            tvDescription.visibility = View.VISIBLE
            tvDescription.text = description
        }
        val etInput = dialogView.findViewById<TextInputEditText>(R.id.etInput)
        etInput.setTextColor(context.getColor(R.color.dialog_textcolor))
        etInput.inputType = inputType
        etInput.setText(defaultText)

        val builder = MaterialAlertDialogBuilder(context, themeResId)
            .setTitle(title)
            .setView(dialogView)
            .setPositiveButton(positiveButtonText) { dialog, which ->
                onPositiveClick(etInput, positiveButtonCallback, dialog, which)
            }
            .setNegativeButton(negativeButtonText) { dialog, which ->
                onNegativeClick(negativeButtonCallback, dialog, which)
            }

        return builder.showStyledDialog()
    }

    fun showTimelineDialog(
        context: Context,
        timeMsCallback: (Int) -> Unit
    ) {
        val dialogContentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_set_timeline, null)

        val etTimeValue = dialogContentView
            .findViewById<EditText>(R.id.etTime)

        val rvTimeValue = dialogContentView
            .findViewById<RuleView>(R.id.rvTime)

        // Typed values are clamped in onEditorAction to the same bounds of minus and plus
        // AppConfig.maxRetries.
        rvTimeValue.setValue(-AppConfig.maxRetries.toFloat(), AppConfig.maxRetries.toFloat(), 0f, 0.1f, 10)

        // These boxes are shared by the listener lambdas and the confirm handler. currentValue
        // starts at 0f and is what the confirm button reports.
        val ruleViewUserInputValue = Ref.ObjectRef<Float?>()
        val currentValue = Ref.FloatRef()

        // Moving the rule updates currentValue and rewrites the text.
        rvTimeValue.setOnValueChangedListener { value: Float ->
            syncValueToText(currentValue, etTimeValue, value)
        }

        // Typed text is applied only when the IME Done action fires.
        etTimeValue.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(etTimeValue, currentValue, rvTimeValue, ruleViewUserInputValue, v, actionId, event)
        }

        val dialogBuilder = MaterialAlertDialogBuilder(context)
            .setTitle("字幕时间轴同步")
            .setView(dialogContentView)
            .setPositiveButton("确定") { dialog: DialogInterface, which: Int ->
                onTimeConfirmed(currentValue, timeMsCallback, dialog, which)
            }
            .setNegativeButton("取消") { dialog: DialogInterface, which: Int ->
                dismissDialog(dialog, which)
            }
        dialogBuilder.showStyledDialog()
    }

    private fun onPositiveClick(etInput: TextInputEditText, positiveButtonCallback: (DialogInterface, String) -> Unit, dialog: DialogInterface, which: Int) {
        // A null Editable becomes "", and the text is trimmed, so " abc " is delivered as "abc".
        val inputText = etInput.text?.toString() ?: ""
        positiveButtonCallback(dialog, inputText.trim())
    }

    private fun onNegativeClick(negativeButtonCallback: (DialogInterface) -> Unit, dialog: DialogInterface, which: Int) {
        negativeButtonCallback(dialog)
    }

    private fun syncValueToText(currentValue: Ref.FloatRef, etTimeValue: EditText, value: Float) {
        // The equality check keeps a value that is already held, such as one just typed, from
        // rewriting the field. The selection is then moved to the end of the new text.
        if (currentValue.element != value) {
            currentValue.element = value
            etTimeValue.setText(value.toString())
            etTimeValue.setSelection(etTimeValue.text?.length ?: 0)
        }
    }

    private fun onEditorAction(etTimeValue: EditText, currentValue: Ref.FloatRef, rvTimeValue: RuleView, ruleViewUserInputValue: Ref.ObjectRef<Float?>, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Done is always consumed (returns true), even when the text does not parse. Text such as
        // "abc" leaves currentValue and the rule unchanged. Other actions return false.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val inputText = etTimeValue.text.toString()
            val inputTextValue = inputText.toFloatOrNull()
            if (inputTextValue != null && inputTextValue != currentValue.element) {
                // Clamp the typed value to the rule view's range
                val normalizedInputValue = inputTextValue
                    .coerceAtLeast(-AppConfig.maxRetries.toFloat())
                    .coerceAtMost(AppConfig.maxRetries.toFloat())
                // With maxRetries 5, typing 7.5 stores 5.0. The field is not rewritten here, so it
                // still shows "7.5".
                currentValue.element = normalizedInputValue
                // The value is pushed into the rule only when it differs from the rule's current
                // position.
                if (normalizedInputValue != rvTimeValue.getCurrentValue()) {
                    ruleViewUserInputValue.element = normalizedInputValue
                    rvTimeValue.setCurrentValue(normalizedInputValue, false)
                }
            }
            return true
        }
        return false
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onTimeConfirmed(currentValue: Ref.FloatRef, timeMsCallback: (Int) -> Unit, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The dialog is dismissed before the callback runs. toInt truncates toward zero, so 1.5
        // gives 1500 and -0.25 gives -250.
        timeMsCallback((currentValue.element * 1000).toInt())
    }
}

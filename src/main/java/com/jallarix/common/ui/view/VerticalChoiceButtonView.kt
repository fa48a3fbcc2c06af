/*
 * Builds a choice panel with a title, two message lines and buttons stacked in a container. Every
 * setter returns this, so calls can be chained. Each button runs its own Runnable and then reports
 * its text to the single shared ButtonListener. createDialog puts the view in a Material alert
 * dialog and installs a listener that dismisses it. That listener replaces any set earlier, so
 * call setButtonListener before createDialog only if that listener may be lost.
 */
package com.jallarix.common.ui.view

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import databinding.AudioExportListener
import app.translation.showStyledDialog
import app.utils2.DpUtils
import com.allen.library.SuperTextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.common.R

class VerticalChoiceButtonView(
        context: Context,
        attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    /**
     * Public so callers can reach child views directly.
     */
    public val binding: AudioExportListener
    /**
     * One listener serves all buttons, and createDialog overwrites it.
     */
    private var buttonListener: ButtonListener? = null

    init {
        binding = AudioExportListener.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * An empty message hides this line, and any other value shows it again.
     */
    fun setMessage2(msg: CharSequence): VerticalChoiceButtonView {
        binding.tvMessage2.text = msg;
        if (msg.isEmpty()) binding.tvMessage2.visibility = View.GONE else binding.tvMessage2.visibility = View.VISIBLE;
        return this
    }

    /**
     * Each call appends one full-width row after the buttons already added. The listener receives
     * only the text, so buttons with the same text cannot be told apart.
     */
    fun addButton(text: String, @ColorRes textColorResId: Int, listener: Runnable): VerticalChoiceButtonView {
        val button = LayoutInflater.from(context).inflate(
                R.layout.vertical_choice_button, null
        ) as SuperTextView
        button.setCenterString(text)
        button.setCenterTextColor(ResourcesCompat.getColor(resources, textColorResId, null))
        button.setOnClickListener(View.OnClickListener {
            // The button's own action runs before the shared listener, so in a dialog it completes
            // before the dismiss.
            listener.run()
            buttonListener?.onButtonClick(text)
        })
        binding.container.addView(
                button,
                ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.swDpToPx(50f)
                )
        )
        return this
    }

    /**
     * Works like addButton, but adds a second line under the main text and uses a taller row. The
     * shared listener gets mainText only.
     */
    fun addDoubleButton(
            mainText: String,
            @ColorRes mainTextColorResId: Int,
            subText: String,
            @ColorRes subTextColorResId: Int,
            listener: Runnable
    ): VerticalChoiceButtonView {
        val button = LayoutInflater.from(context).inflate(
                R.layout.vertical_choice_button, null
        ) as SuperTextView
        button.setCenterString(mainText)
        button.setCenterTextColor(ResourcesCompat.getColor(resources, mainTextColorResId, null))
        button.setCenterBottomString(subText)
        button.setCenterBottomTextColor(ResourcesCompat.getColor(resources, subTextColorResId, null))
        button.setOnClickListener(View.OnClickListener {
            listener.run()
            buttonListener?.onButtonClick(mainText)
        })
        binding.container.addView(
                button,
                ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.swDpToPx(55f)
                )
        )
        return this
    }

    fun setButtonListener(buttonListener: ButtonListener?): VerticalChoiceButtonView {
        this.buttonListener = buttonListener
        return this
    }

    /**
     * Hides the line when msg is empty, as setMessage2 does.
     */
    fun setMessage1(msg: CharSequence): VerticalChoiceButtonView {
        binding.tvMessage1.text = msg;
        if (msg.isEmpty()) binding.tvMessage1.visibility = View.GONE else binding.tvMessage1.visibility = View.VISIBLE;
        return this
    }

    fun setTitle(msg: CharSequence): VerticalChoiceButtonView {
        binding.tvTitle.text = msg;
        if (msg.isEmpty()) binding.tvTitle.visibility = View.GONE else binding.tvTitle.visibility = View.VISIBLE;
        return this
    }

    /**
     * Lets code create the view without XML attributes.
     */
    constructor(context: Context) : this(context, null)

    interface ButtonListener {
        fun onButtonClick(buttonText: String)
    }

    /**
     * setButtonListener returns this view, so the same call both installs the dismiss listener and
     * sets the dialog's content. The closure reads dialog, which holds the result of
     * showStyledDialog once that call returns.
     */
    fun createDialog(): Dialog {
        var dialog: Dialog? = null
        // Any button click closes the dialog
        dialog = MaterialAlertDialogBuilder(context)
                .setView(setButtonListener(object : ButtonListener{
                    override fun onButtonClick(buttonText: String) {
                        dialog?.dismiss()
                    }
                }))
                .showStyledDialog()
        return dialog
    }
}

/*
 * A compound view with text on the left and a button on the right, inflated into itself when it is
 * built. The setters return the view so calls can be chained. The getters expose the child views
 * for any other changes.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.zalberix.databinding.ViewTextAndButtonBinding

class TextAndButton(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * For creating the view in code, this passes a null attribute set.
     */
    constructor(context: Context) : this(context, null)

    private lateinit var binding: ViewTextAndButtonBinding

    init {
        binding = ViewTextAndButtonBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * This reads from the binding on each call, and the binding is set in init.
     */
    val leftTextView: TextView
        get() = binding.tvLeft
    val rightButton: Button
        get() = binding.btnRight

    fun setLeftText(text: String?): TextAndButton {
        leftTextView.text = text
        return this
    }

    fun setRightText(text: String?): TextAndButton {
        rightButton.text = text
        return this
    }

    fun setRightClickListener(listener: View.OnClickListener?): TextAndButton {
        rightButton.setOnClickListener(listener)
        return this
    }
}

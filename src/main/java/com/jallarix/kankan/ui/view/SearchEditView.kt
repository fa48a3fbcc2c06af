/*
 * Wraps an inflated SearchView and forwards its queries to an optional SearchCallback. A submit
 * reaches the callback with auto set to false and then hides the keyboard. A text change reaches
 * it with auto set to true, unless onlySearchByButtonClick is set. The other methods read and
 * write the inner SearchView's query and hint.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import input.Session
import com.zalberix.databinding.SearchEditViewBinding

class SearchEditView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    interface SearchCallback {
        fun onSearch(text: String?, auto: Boolean)
    }

    private var searchCallback: SearchCallback? = null

    /**
     * When true, typing never triggers a search, and only a submit does.
     */
    private var onlySearchByButtonClick: Boolean = false

    private var binding: SearchEditViewBinding =
        SearchEditViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.svSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            var lastQueryText: String? = null
            // Returning true marks the submit as handled. With no callback, false lets the
            // SearchView run its default submit action.
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchCallback?.let {
                    it.onSearch(query, false)
                    hideKeyboard()
                    return true
                }
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every text-change event returns false, except one that was dispatched to the
                // callback.
                if (!onlySearchByButtonClick) {
                    searchCallback?.let {
                        if (newText != lastQueryText) {
                            it.onSearch(newText, true)
                            return true
                        }
                    }
                    lastQueryText = newText
                }
                return false
            }
        })
    }

    fun setSearchCallback(searchCallback: SearchCallback?) {
        this.searchCallback = searchCallback
    }

    fun setOnlySearchByButtonClick(onlySearchByButtonClick: Boolean) {
        this.onlySearchByButtonClick = onlySearchByButtonClick
    }

    fun getSearchView(): SearchView {
        return binding.svSearch
    }

    fun getInputText(): String? {
        // Leading and trailing whitespace is removed before the text is returned.
        return binding.svSearch.query.trim().toString()
    }

    fun setInputText(text: String) {
        // Passing false sets the text without submitting it.
        binding.svSearch.setQuery(text, false)
    }

    fun getInputHintText(): CharSequence? {
        return binding.svSearch.queryHint
    }

    fun setInputHintText(hint: CharSequence?) {
        binding.svSearch.queryHint = hint
    }

    fun hideKeyboard() {
        // Uses the search field's window token to close the soft keyboard.
        Session.hideSoftInput(context, binding.svSearch.windowToken)
    }
}

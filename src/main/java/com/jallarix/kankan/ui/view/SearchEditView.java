/*
 * Wraps a SearchView from a layout binding and reports queries to a single OnSearchListener.
 * Typing reports the text with isUserTyping set to true, unless button-only mode is on. Submitting
 * reports with false and hides the soft keyboard. The remaining methods read and set the inner
 * SearchView's query and hint.
 */
package com.jallarix.kankan.ui.view;

import kotlin.text.StringsKt;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import input.Session;

import app.binding.SearchBarBinding;

import kotlin.jvm.internal.Intrinsics;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SearchEditView extends LinearLayout {
	
	@NotNull
	private SearchBarBinding binding;
	
	
		
	
	private OnSearchListener searchCallback;

	/**
	 * This is false by default, so typing searches as the text changes.
	 */
	private boolean onlySearchByButtonClick;
	
	
	
	public SearchEditView(@NotNull Context context,  AttributeSet attrs) {
		super(context, attrs);


		SearchBarBinding __binding = SearchBarBinding.inflate(LayoutInflater.from(context), this, true);
		this.binding = __binding;

		binding.svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			// This is written only when a text change is not forwarded, and the next change is
			// compared with it.
			@Nullable
			private String lastQuery;

			
			@Override
			public boolean onQueryTextChange( String newText) {
				// In button-only mode typing never triggers a search.
				if (!SearchEditView.this.onlySearchByButtonClick) {

					// Returning true after reporting tells the SearchView the change was handled.
					if (searchCallback != null && !Intrinsics.areEqual(newText, lastQuery))
					{

						searchCallback.onSearch(newText, true);
						return true;
					} else
						lastQuery = newText;
				}
				return false;
			}
			
			
			
			@Override
			public boolean onQueryTextSubmit( String query) {
				if (SearchEditView.this.searchCallback != null) {

					// A submit is always forwarded, even when it matches the last typed text.
					SearchEditView.this.searchCallback.onSearch(query, false);
					hideKeyboard();
					return true;
				} else
					return false;
			}
			
		});
		
	}
	
	public final void hideKeyboard() {
		Session.INSTANCE.hideSoftInput(getContext(), binding.svSearch.getWindowToken());
	}
	
	@NotNull
	public final SearchView getSearchView() {
		SearchView searchView = binding.svSearch;
		return searchView;
	}
	
	
	
	@Nullable
	public final String getInputText() {

		// Leading and trailing whitespace is removed; for example, "  cat " comes back as "cat".
		return StringsKt.trim(binding.svSearch.getQuery()).toString();
	}
	
	
	
	@Nullable
	public final CharSequence getInputHintText() {
		SearchView searchView = binding.svSearch;
		return searchView.getQueryHint();
	}
		
	
	public final void setInputText(@NotNull String text) {
		// Passing false sets the text without submitting it.
		binding.svSearch.setQuery(text, false);
	}
	
	public final void setInputHintText( CharSequence text) {
		 SearchView searchView = binding.svSearch;
		searchView.setQueryHint(text);
	}

		
		
	public final void setSearchCallback( OnSearchListener callback) 
	{
		this.searchCallback = callback;
	}
	

	public final void setOnlySearchByButtonClick(boolean click) {
		this.onlySearchByButtonClick = click;
	}
	
	
	
	public interface OnSearchListener {
		
		void onSearch( String str,  boolean isUserTyping);
	}
}

/*
 * Wraps a Xunlei subtitle search response; sublist stays null when it is absent.
 */
package com.jallarix.kankan.model

data class SearchSubTitleResultXunlei(var sublist: List<SearchSubTitleXunlei>? = null)

/*
 * Generic paged result: one page's items together with its PageInfo.
 */
package com.jallarix.kankan.model

open class ListPage<T> {
    var page: PageInfo? = null
    var list: List<T>? = null
}

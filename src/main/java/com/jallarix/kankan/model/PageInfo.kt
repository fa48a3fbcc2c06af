/*
 * Paging counters from a response, each nullable when absent.
 */
package com.jallarix.kankan.model

class PageInfo{
    var dataCount:Int? = null
    var pageIndex:Int? = null
    var pageSize:Int? = null
    var pageTotal:Int? = null
}

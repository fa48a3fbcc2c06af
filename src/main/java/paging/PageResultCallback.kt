package paging

/**
 * Answer to one page request of a paged list. fromIndex is the index the request started at, so a
 * list can drop answers to requests it has since replaced.
 */
interface PageResultCallback<T> {
    fun onResult(fromIndex: Int, datas: List<T>)

    fun onError(fromIndex: Int, errorInfo: String?)
}

/**
 * The same callback under the name the netdisk lists use.
 */
typealias PageLoadCallback<T> = PageResultCallback<T>

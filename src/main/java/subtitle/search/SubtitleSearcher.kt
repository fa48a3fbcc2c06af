/*
 * Contract for looking up subtitles by keyword, with the matches delivered through an HttpResult
 * callback.
 */
package subtitle.search

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.SearchSubTitle

interface SubtitleSearcher {
    fun search(keyWord: String, callback: HttpResult<MutableList<SearchSubTitle>>)
}

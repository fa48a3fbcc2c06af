/*
 * createSearcher returns a new XunleiSubtitleSearcher on every call.
 */
package subtitle.search

object SubtitleSearcherFactory {
    fun createSearcher(): SubtitleSearcher {
        return XunleiSubtitleSearcher()
    }
}

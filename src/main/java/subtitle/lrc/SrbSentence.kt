package subtitle.lrc

/**
 * One timed line of a lyric transcript: its start in ms and its text.
 */
class SrbSentence(val startTime: Long, val content: String)

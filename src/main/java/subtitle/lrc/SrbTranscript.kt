package subtitle.lrc

/**
 * A lyric transcript: its timed lines sorted by start, the file's offset in ms (added to every
 * time) and the length of the piece in ms (0 when the file does not give it).
 */
class SrbTranscript(val sentenceList: List<SrbSentence>, val offset: Int, val endTime: Long)

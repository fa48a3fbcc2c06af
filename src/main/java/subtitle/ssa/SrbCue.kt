package subtitle.ssa

/**
 * One event line of an SSA/ASS script. Times are in ms; text is the plain text with override tags
 * removed and "\N" turned into a line break. type tells the kind of event, see [SrbCue.Companion].
 */
class SrbCue(val type: Int, val start: Int, val end: Int, val text: String?, val style: String?) {
    companion object {
        /** A "Comment:" event, never shown. */
        const val TYPE_COMMENT = 100

        /** A drawing ("\p1" ... ) or a sign placed on screen with "\pos"/"\move", not speech. */
        const val TYPE_DRAWING = 200

        /** A "Dialogue:" event whose text is empty once the tags are removed. */
        const val TYPE_EMPTY = 300

        /** A "Dialogue:" event with text to show. */
        const val TYPE_DIALOGUE = 400
    }

    override fun toString(): String = "SrbCue(type=$type, start=$start, end=$end, text=$text)"
}

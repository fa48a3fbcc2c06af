package subtitle.ssa

/**
 * The events of an SSA/ASS script in start-time order, and the script's title when it has one.
 */
class SrbDocument(private val cues: List<SrbCue>, val title: String?) {
    fun getCues(): List<SrbCue> = cues
}

package spotlight

/**
 * Told when a [Spotlight] has started showing and when it has ended.
 */
interface OnSpotlightListener {
    fun onStarted()

    fun onEnded()
}

package app.listener

/**
 * What the voice-recording panel asks of the player: move between lines, stop, close the panel,
 * change the speech mode or speed.
 */
interface PlaybackListener {
    fun onPrevious()

    fun onNext()

    fun onStop()

    /**
     * The panel was closed.
     */
    fun onClose()

    /**
     * speechModeStatus is a SpeechModeStatus value; returns whether the player took the new mode.
     */
    fun onSpeechModeChange(speechModeStatus: Int): Boolean

    fun onSpeedChanged(speed: Float)
}

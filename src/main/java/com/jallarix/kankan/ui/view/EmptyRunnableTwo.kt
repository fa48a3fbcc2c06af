package com.jallarix.kankan.ui.view

/**
 * A no-op action for the cancel button in the dialog shown while an A-B repeat is active.
 */
object EmptyRunnableTwo : Runnable {
    override fun run() = Unit
}

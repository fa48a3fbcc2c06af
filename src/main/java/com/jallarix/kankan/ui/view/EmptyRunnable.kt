package com.jallarix.kankan.ui.view

/**
 * A stateless no-op action for the cancel button in the A-B range setup dialog, where pressing it
 * runs nothing.
 */
object EmptyRunnable : Runnable {
    override fun run() = Unit
}

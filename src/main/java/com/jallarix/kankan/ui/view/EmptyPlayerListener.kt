/*
 * A PlayerListener whose start and end callbacks do nothing.
 */
package com.jallarix.kankan.ui.view

import app.player.PlayerListener

class EmptyPlayerListener : PlayerListener {
    override fun onStarted() {
    }

    override fun onEnded() {
    }
}

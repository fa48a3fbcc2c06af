/*
 * Holds mutable runtime flags and a timestamp; supported is read once from AppInfoUtils during
 * initialization.
 */
package app.state

import app.utils2.AppInfoUtils

object RuntimeState {

    var enabled = false

    var pending = false

    var timestamp = 0L

    val supported = AppInfoUtils.isX5WebViewAvailable()
}

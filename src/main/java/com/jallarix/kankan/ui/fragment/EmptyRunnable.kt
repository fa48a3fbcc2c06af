/*
 * Stateless no-op Runnable, used as the cancel button's action in FileItemClickListener's
 * open-with sheet.
 */
package com.jallarix.kankan.ui.fragment

object EmptyRunnable : Runnable {
    override fun run() {

    }

}

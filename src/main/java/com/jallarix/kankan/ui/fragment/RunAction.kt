/*
 * Callback that reruns the fragment's file filtering; its invoked argument is ignored.
 */
package com.jallarix.kankan.ui.fragment

class RunAction(private val fragment: LocalFragment) : (LocalFragment) -> Unit {
    override fun invoke(it: LocalFragment) {
        fragment.filterFiles()
    }
}

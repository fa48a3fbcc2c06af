// Stand-in for Kennyc BottomSheet (com.github.Kennyc1012:BottomSheet, not served): the menu sheet's listener.
package com.kennyc.bottomsheet

import android.view.MenuItem

interface BottomSheetListener {
    fun onSheetShown(bottomSheet: BottomSheetMenuDialogFragment, `object`: Any?)

    fun onSheetItemSelected(bottomSheet: BottomSheetMenuDialogFragment, item: MenuItem, `object`: Any?)

    /**
     * dismissEvent is one of BottomSheetMenuDialogFragment.DISMISS_EVENT_*.
     */
    fun onSheetDismissed(bottomSheet: BottomSheetMenuDialogFragment, `object`: Any?, dismissEvent: Int)
}

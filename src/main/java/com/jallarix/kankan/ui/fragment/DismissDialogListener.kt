/*
 * Shared, stateless click listener that only closes the dialog it belongs to; the unzip prompt
 * uses it as its cancel button.
 */
package com.jallarix.kankan.ui.fragment

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

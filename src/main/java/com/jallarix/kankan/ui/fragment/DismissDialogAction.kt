/*
 * Dialog callback that only dismisses the dialog it is given.
 */
package com.jallarix.kankan.ui.fragment

import android.content.DialogInterface

object DismissDialogAction : (DialogInterface) -> Unit {
    override fun invoke(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }
}

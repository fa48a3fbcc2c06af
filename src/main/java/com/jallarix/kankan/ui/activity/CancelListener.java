/*
 * A dialog button handler that only dismisses its dialog; one shared instance serves as the
 * pay-method dialog's cancel button.
 */
package com.jallarix.kankan.ui.activity;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
    public static final CancelListener INSTANCE = new CancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

/*
 * A stateless dialog button handler that dismisses its dialog; BuyClickListener uses the shared
 * instance for the login prompt's cancel button.
 */
package com.jallarix.kankan.ui.activity;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

/*
 * Negative button of the login prompt, which only dismisses the dialog; the single INSTANCE holds
 * no state, so every prompt can reuse it.
 */
package com.jallarix.kankan.ui.activity;

import android.content.DialogInterface;

public final class LoginCancelListener implements DialogInterface.OnClickListener {

    public static final LoginCancelListener INSTANCE = new LoginCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

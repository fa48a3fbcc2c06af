package com.jallarix.ui.activity.account;

import android.content.DialogInterface;

/**
 * Positive button of the login failure dialog. It only closes the dialog.
 */
public final class LoginErrorDialogListener implements DialogInterface.OnClickListener {

    public static final LoginErrorDialogListener INSTANCE = new LoginErrorDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

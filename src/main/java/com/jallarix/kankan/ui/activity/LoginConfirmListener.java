package com.jallarix.kankan.ui.activity;

import android.content.DialogInterface;

import app.http.callback.MediaUtilsKt;

/**
 * Positive button of the login prompt.
 * Asks for login via ensureLoggedIn, then closes the dialog.
 */
public final class LoginConfirmListener implements DialogInterface.OnClickListener {

    public static final LoginConfirmListener INSTANCE = new LoginConfirmListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MediaUtilsKt.ensureLoggedIn();
        dialog.dismiss();
    }
}

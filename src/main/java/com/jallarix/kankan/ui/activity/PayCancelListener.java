/*
 * Cancel button of the payment-method dialog, which closes it without creating an order; one
 * stateless INSTANCE is shared.
 */
package com.jallarix.kankan.ui.activity;

import android.content.DialogInterface;

public final class PayCancelListener implements DialogInterface.OnClickListener {

    public static final PayCancelListener INSTANCE = new PayCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

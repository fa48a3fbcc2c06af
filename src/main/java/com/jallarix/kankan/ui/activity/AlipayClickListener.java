/*
 * Starts an Alipay order for one product from the pay-method dialog, then closes that dialog;
 * BuyClickListener creates one per dialog and the flow continues in BuyVipActivity.createOrder.
 */
package com.jallarix.kankan.ui.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jallarix.kankan.model.VipProduct;

public final class AlipayClickListener implements View.OnClickListener {
    public final BuyVipActivity activity;
    public final AlertDialog dialog;
    public final VipProduct product;
    public final View view;

    public AlipayClickListener(View view, BuyVipActivity buyVipActivity, VipProduct vipProduct, AlertDialog alertDialog) {
        this.view = view;
        this.activity = buyVipActivity;
        this.product = vipProduct;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // The channel value is read from the activity, so it matches what VipPayResultCallback
        // later compares the server reply against.
        BuyVipActivity.invokeCreateOrder(this.activity, this.product, this.activity.getAlipayChannel());
        this.dialog.dismiss();
    }
}

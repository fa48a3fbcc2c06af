/*
 * Handles the WeChat choice in the payment-method dialog: it starts an order for the chosen
 * product with the activity's WeChat channel code, then closes the dialog.
 */
package com.jallarix.kankan.ui.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jallarix.kankan.model.PointsProduct;

public final class PayChannelTwoListener implements View.OnClickListener {

    public final View anchorView;
    public final BuyPointsActivity pointsActivity;
    public final PointsProduct product;
    public final AlertDialog dialog;

    public PayChannelTwoListener(View anchorView, BuyPointsActivity pointsActivity, PointsProduct product,
            AlertDialog dialog) {
        this.anchorView = anchorView;
        this.pointsActivity = pointsActivity;
        this.product = product;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // createOrder shows its progress dialog before the selection dialog is dismissed, so the
        // user sees the order request start.
        BuyPointsActivity activity = pointsActivity;
        BuyPointsActivity.callCreateOrder(activity, product, activity.getWechatChannel());
        dialog.dismiss();
    }

}

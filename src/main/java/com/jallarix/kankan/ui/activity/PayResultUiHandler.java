/*
 * Runs on the UI thread after the Alipay call in AsyncPayTask and decides what follows it.
 */
package com.jallarix.kankan.ui.activity;

import com.jallarix.kankan.model.PayResult;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import app.toast.view.ToastFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Reacts on the UI thread to the outcome of the Alipay payment.
 */
public final class PayResultUiHandler extends Lambda implements Function1 {

    public final PayResult result;
    public final BuyPointsActivity pointsActivity;

    public PayResultUiHandler(PayResult result, BuyPointsActivity pointsActivity) {
        super(1);
        this.result = result;
        this.pointsActivity = pointsActivity;
    }

    public final void handle(@NotNull PayResultCallback callback) {
        // Any non-null PayResult leads to a server balance query through queryPayResult, whose
        // account info sets the balance shown; a null result dismisses the paying dialog and shows
        // a failure toast. The callback argument is not used.
        if (result != null) {
            BuyPointsActivity.callQueryPayResult(pointsActivity);
        } else {
            pointsActivity.dismissProgressDialog();
            ToastFactory.makeText(BuyPointsActivity.callGetHostActivity(pointsActivity), "支付失败").show();
        }
    }

    @Override
    public Object invoke(Object o) {
        handle((PayResultCallback) o);
        return Unit.INSTANCE;
    }

}

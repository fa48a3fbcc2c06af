/*
 * The UI-thread step after the Alipay call returns. A non-null PayResult leads to queryPayResult,
 * which closes the screen, and a null result hides loading and shows a failure toast. Anko's
 * uiThread calls invoke with the VipPayResultCallback as receiver, which is otherwise unused.
 */
package com.jallarix.kankan.ui.activity;

import com.jallarix.kankan.model.PayResult;

import app.toast.view.ToastFactory;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class PayUiAction extends Lambda implements Function1 {
    public final BuyVipActivity activity;
    public final PayResult payResult;

    public PayUiAction(PayResult payResult, BuyVipActivity buyVipActivity) {
        super(1);
        this.payResult = payResult;
        this.activity = buyVipActivity;
    }

    @Override
    public Object invoke(Object obj) {
        handlePayResult((VipPayResultCallback) obj);
        return Unit.INSTANCE;
    }

    // Runs on the UI thread once the Alipay call has returned
    public final void handlePayResult(@NotNull VipPayResultCallback payResultCallback) {
        // Only null counts as failure; the contents of a non-null result are not inspected.
        if (this.payResult != null) {
            BuyVipActivity.invokeQueryPayResult(this.activity);
            return;
        }
        this.activity.hideLoading();
        ToastFactory.makeToast(BuyVipActivity.getHostActivity(this.activity), "支付失败").show();
    }
}

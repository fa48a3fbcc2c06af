package com.jallarix.kankan.ui.activity;

import com.jallarix.kankan.model.PayResult;

import app.toast.view.ToastFactory;

import o000Oo.o0000;

import o000o0O.o000_2;

import o000o0O0.o0ooOOo_2;

import org.jetbrains.annotations.NotNull;

/**
 * Carries the Alipay result back from the background step and decides between refreshing VIP info
 * and showing failure.
 */
public final class PayUiAction extends o000_2 implements o0ooOOo_2 {
    public final BuyVipActivity activity;
    public final PayResult payResult;

    public PayUiAction(PayResult payResult, BuyVipActivity buyVipActivity) {
        super(1);
        this.payResult = payResult;
        this.activity = buyVipActivity;
    }

    @Override
    public Object invoke(Object obj) {
        handlePayResult((PayResultCallback) obj);
        return o0000.OooO00o;
    }

    // Runs on the UI thread once the Alipay call has returned
    public final void handlePayResult(@NotNull PayResultCallback payResultCallback) {
        // Only a null result counts as failure. Any non-null result goes to queryPayResult, which
        // closes the screen.
        if (this.payResult != null) {
            BuyVipActivity.invokeQueryPayResult(this.activity);
            return;
        }
        this.activity.hideLoading();
        ToastFactory.makeToast(BuyVipActivity.getHostActivity(this.activity), "支付失败").show();
    }
}

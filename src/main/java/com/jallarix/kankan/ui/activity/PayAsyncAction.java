/*
 * The background step of an Alipay payment: run by Anko's doAsync, it makes the blocking Alipay
 * call with the server's order string, then posts a PayUiAction holding the result to the UI
 * thread.
 */
package com.jallarix.kankan.ui.activity;

import com.jallarix.kankan.model.VipResult;

import app.core.PaymentHelper;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import com.jallarix.kankan.model.PayResult;

import org.jetbrains.annotations.NotNull;

public final class PayAsyncAction extends Lambda implements Function1 {
    public final BuyVipActivity activity;
    public final VipResult result;

    public PayAsyncAction(BuyVipActivity buyVipActivity, VipResult vipResult) {
        super(1);
        this.activity = buyVipActivity;
        this.result = vipResult;
    }

    @Override
    public Object invoke(Object obj) {
        runPayInBackground((AnkoAsyncContext) obj);
        return Unit.INSTANCE;
    }

    public final void runPayInBackground(@NotNull AnkoAsyncContext<VipPayResultCallback> asyncContext) {
        PayResult payWithAlipay = PaymentHelper.INSTANCE.payWithAlipay(BuyVipActivity.getHostActivity(this.activity), this.result.getOrderStr());
        AsyncKt.uiThread(asyncContext, new PayUiAction(payWithAlipay, this.activity));
    }
}

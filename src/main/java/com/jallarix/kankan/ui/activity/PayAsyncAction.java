package com.jallarix.kankan.ui.activity;

import com.jallarix.kankan.model.VipResult;

import app.core.PaymentHelper;

import o000Oo.o0000;

import o000o0O.o000_2;

import o000o0O0.o0ooOOo_2;

import o00O00o0.OooO00o_2;
import o00O00o0.OooO0o_2;

import com.jallarix.kankan.model.PayResult;

import org.jetbrains.annotations.NotNull;

/**
 * Background step of the Alipay path. It runs the blocking payment call, then hands the result to
 * PayUiAction.
 */
public final class PayAsyncAction extends o000_2 implements o0ooOOo_2 {
    public final BuyVipActivity activity;
    public final VipResult result;

    public PayAsyncAction(BuyVipActivity buyVipActivity, VipResult vipResult) {
        super(1);
        this.activity = buyVipActivity;
        this.result = vipResult;
    }

    @Override
    public Object invoke(Object obj) {
        runPayInBackground((OooO00o_2) obj);
        return o0000.OooO00o;
    }

    public final void runPayInBackground(@NotNull OooO00o_2<PayResultCallback> asyncContext) {
        // The order string goes to Alipay as returned, with no null check as on the WeChat path.
        PayResult payWithAlipay = PaymentHelper.INSTANCE.payWithAlipay(BuyVipActivity.getHostActivity(this.activity), this.result.getOrderStr());
        OooO0o_2.OooO0OO(asyncContext, new PayUiAction(payWithAlipay, this.activity));
    }
}

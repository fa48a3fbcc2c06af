/*
 * Receives the server's order and starts payment on the channel named in the reply. Alipay runs
 * through PayAsyncAction off the UI thread, WeChat goes straight to PaymentHelper, and any other
 * channel fails with a toast. The loading shown here is cleared by PayUiAction, by the activity's
 * event handler, or right here when payment cannot start.
 */
package com.jallarix.kankan.ui.activity;

import android.app.Activity;

import com.jallarix.common.model.HttpResult;
import com.jallarix.kankan.model.VipResult;

import app.core.PaymentHelper;
import app.toast.view.ToastFactory;

import org.jetbrains.anko.AsyncKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VipPayResultCallback implements HttpResult<VipResult> {
    public final BuyVipActivity activity;

    public VipPayResultCallback(BuyVipActivity buyVipActivity) {
        this.activity = buyVipActivity;
    }

    @Override
    public void onSuccess(@NotNull VipResult vipResult) {
        this.activity.showLoading("支付中");
        if (vipResult.getPayChannel() == this.activity.getAlipayChannel()) {
            // The Alipay call blocks, so it runs in the background
            AsyncKt.doAsync(this, null, new PayAsyncAction(this.activity, vipResult));
        } else if (vipResult.getPayChannel() == this.activity.getWechatChannel()) {
            PaymentHelper paymentHelper = PaymentHelper.INSTANCE;
            Activity activity = BuyVipActivity.getHostActivity(this.activity);
            String orderStr = vipResult.getOrderStr();
            // A missing order string becomes empty, so payWithWeChat always gets a non-null
            // argument.
            if (orderStr == null) {
                orderStr = "";
            }
            // On false, loading is hidden at once; on true it stays up until the activity's
            // EventWeixinPayResult handler acts.
            if (!paymentHelper.payWithWeChat(activity, orderStr)) {
                this.activity.hideLoading();
            }
        } else {
            this.activity.hideLoading();
            ToastFactory.makeToast(BuyVipActivity.getHostActivity(this.activity), "支付失败").show();
        }
    }

    @Override
    public void onFail(@Nullable String str, @Nullable Exception exception) {
        this.activity.hideLoading();
        ToastFactory.makeToast(BuyVipActivity.getHostActivity(this.activity), "查询失败").show();
    }
}

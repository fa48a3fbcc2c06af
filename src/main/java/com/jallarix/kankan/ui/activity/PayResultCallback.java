/*
 * Receives the order created by payWithPoints and starts payment on the channel the server
 * reports. Alipay runs through AsyncPayTask in the background, while WeChat is launched directly
 * and finishes through the EventWeixinPayResult handler in BuyPointsActivity.
 */
package com.jallarix.kankan.ui.activity;

import android.app.Activity;

import com.jallarix.common.model.HttpResult;
import com.jallarix.kankan.model.PointsResult;

import app.core.PaymentHelper;

import app.toast.view.ToastFactory;

import org.jetbrains.anko.AsyncKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PayResultCallback implements HttpResult<PointsResult> {

    public final BuyPointsActivity pointsActivity;

    public PayResultCallback(BuyPointsActivity pointsActivity) {
        this.pointsActivity = pointsActivity;
    }

    @Override
    public void onSuccess(@NotNull PointsResult result) {
        // The paying dialog stays up until a result path dismisses it or a balance query replaces
        // it.
        pointsActivity.showProgressDialog("支付中");
        if (result.getPayChannel() == pointsActivity.getAlipayChannel()) {
            // This callback is the receiver of the async context, and no exception handler is
            // passed.
            AsyncKt.doAsync(this, null, new AsyncPayTask(pointsActivity, result));
        } else if (result.getPayChannel() == pointsActivity.getWechatChannel()) {
            PaymentHelper helper = PaymentHelper.INSTANCE;
            Activity activity = BuyPointsActivity.callGetHostActivity(pointsActivity);
            String orderStr = result.getOrderStr();
            // A false return means WeChat did not start, so the dialog is dismissed here; on true,
            // the flow waits for the WeChat result event. A null order string is passed as empty.
            if (!helper.payWithWeChat(activity, orderStr == null ? "" : orderStr)) {
                pointsActivity.dismissProgressDialog();
            }
        } else {
            // A channel that matches neither code counts as a failed payment.
            pointsActivity.dismissProgressDialog();
            ToastFactory.makeText(BuyPointsActivity.callGetHostActivity(pointsActivity), "支付失败").show();
        }
    }

    @Override
    public void onFail(@Nullable String message, @Nullable Exception e) {
        // Order creation failed, so no payment starts.
        pointsActivity.dismissProgressDialog();
        ToastFactory.makeText(BuyPointsActivity.callGetHostActivity(pointsActivity), "查询失败").show();
    }

}

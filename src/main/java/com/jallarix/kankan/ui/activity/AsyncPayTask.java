/*
 * Runs the Alipay call for a created points order off the main thread and passes its outcome to
 * PayResultUiHandler on the UI thread. PayResultCallback hands an instance to Anko's doAsync,
 * which calls invoke with a context whose receiver is that callback.
 */
package com.jallarix.kankan.ui.activity;

import com.jallarix.kankan.model.PayResult;
import com.jallarix.kankan.model.PointsResult;

import kotlin.jvm.functions.Function1;

import app.core.PaymentHelper;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the Alipay payment in the background and hands the result to the UI thread.
 */
public final class AsyncPayTask extends Lambda implements Function1 {

    public final BuyPointsActivity pointsActivity;
    public final PointsResult result;

    public AsyncPayTask(BuyPointsActivity pointsActivity, PointsResult result) {
        super(1);
        this.pointsActivity = pointsActivity;
        this.result = result;
    }

    /**
     * payWithAlipay returns its result synchronously, which is why this body runs on the
     * background thread; uiThread then delivers the result to PayResultUiHandler.
     */
    public final void execute(@NotNull AnkoAsyncContext<PayResultCallback> context) {
        PayResult payResult = PaymentHelper.INSTANCE.payWithAlipay(
                BuyPointsActivity.callGetHostActivity(pointsActivity), result.getOrderStr());
        AsyncKt.uiThread(context, new PayResultUiHandler(payResult, pointsActivity));
    }

    @Override
    public Object invoke(Object o) {
        // The cast relies on doAsync always supplying an AnkoAsyncContext.
        execute((AnkoAsyncContext<PayResultCallback>) o);
        return Unit.INSTANCE;
    }

}

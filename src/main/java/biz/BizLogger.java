/*
 * Turns a payment's happenings into entries of the report held by its SessionConfig: events and
 * the invoke record as events with a detail, tags as events without one, errors as exceptions.
 * Each public method first checks that the payment context and its config are present and does
 * nothing otherwise, so callers can report before a session exists. The log methods only forward
 * to their add counterparts.
 */
package biz;

import android.content.Context;

import payment.PaymentContext;

/**
 * Adds a payment's events, tags and errors to its report; a missing payment context is ignored.
 */
public final class BizLogger {
    private BizLogger() {
    }

    public static void addEvent(PaymentContext paymentContext, String scene, String event, String detail) {
        if (paymentContext == null || paymentContext.config == null) return;
        paymentContext.config.reportInfo.recordEventWithDetail(scene, event, detail);
    }

    public static void addTag(PaymentContext paymentContext, String scene, String tag) {
        if (paymentContext == null || paymentContext.config == null) return;
        // A tag is stored as a plain event, carrying no detail.
        paymentContext.config.reportInfo.recordEvent(scene, tag);
    }

    /** Records the call that started the payment: the caller's package, the order text and token. */
    public static void addInvoke(Context context, PaymentContext paymentContext, String orderInfo, String token) {
        if (paymentContext == null || paymentContext.config == null) return;
        String caller = context == null ? "-" : context.getPackageName();
        // Only the order text's length is logged, never its content. A null context, token "t1"
        // and a 120-character order give "-|t1|120".
        paymentContext.config.reportInfo.recordEventWithDetail("biz", "invoke", caller + "|" + token + "|" + (orderInfo == null ? 0 : orderInfo.length()));
    }

    public static void addError(PaymentContext paymentContext, String scene, String event, Throwable throwable) {
        if (paymentContext == null || paymentContext.config == null) return;
        paymentContext.config.reportInfo.recordException(scene, event, throwable);
    }

    public static void logError(PaymentContext paymentContext, String scene, String event, Throwable throwable) {
        // The null checks happen in addError.
        addError(paymentContext, scene, event, throwable);
    }

    public static void logEvent(PaymentContext paymentContext, String scene, String event, String detail) {
        addEvent(paymentContext, scene, event, detail);
    }
}

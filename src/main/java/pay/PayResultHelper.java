/*
 * Keeps a last result string and a boolean flag as plain static fields with no synchronization. It
 * also builds canned result strings for three named outcomes: each one looks up its constant by
 * name through valueOf and passes two of its values into formatResult with an empty result part.
 */
package pay;

import com.alipay.sdk.m.l.c;

public class PayResultHelper {
    public static String lastResult;
    public static boolean flag;

    public PayResultHelper() {
    }

    public static String getLastResult() {
        return lastResult;
    }

    public static void setLastResult(String res) {
        lastResult = res;
    }

    public static void setFlag(boolean f) {
        flag = f;
    }

    public static boolean isFlag() {
        return flag;
    }

    public static String getCancelledResult() {
        c payResult = c.a(c.valueOf("CANCELED").c());
        return formatResult(payResult.c(), payResult.b(), "");
    }

    public static String getParamsErrorResult() {
        c payResult = c.a(c.valueOf("PARAMS_ERROR").c());
        return formatResult(payResult.c(), payResult.b(), "");
    }

    public static String getDoubleRequestResult() {
        c payResult = c.a(c.valueOf("DOUBLE_REQUEST").c());
        return formatResult(payResult.c(), payResult.b(), "");
    }

    /**
     * Wraps each part in braces with no escaping, e.g. (1, "m", "") gives
     * resultStatus={1};memo={m};result={}.
     */
    public static String formatResult(int resultStatus, String memo, String result) {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}

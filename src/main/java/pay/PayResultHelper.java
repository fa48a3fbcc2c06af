package pay;

import com.alipay.sdk.app.OooO0O0;

public class PayResultHelper {
    /**
     * These fields are static, so the value is shared by every instance and caller.
     */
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

    /**
     * Each of these canned results uses an empty result section.
     */
    public static String getCancelledResult() {
        OooO0O0 payResult = OooO0O0.OooO0O0(OooO0O0.CANCELED.OooO00o());
        return formatResult(payResult.OooO00o(), payResult.OooO0OO(), "");
    }

    public static String getParamsErrorResult() {
        OooO0O0 payResult = OooO0O0.OooO0O0(OooO0O0.PARAMS_ERROR.OooO00o());
        return formatResult(payResult.OooO00o(), payResult.OooO0OO(), "");
    }

    public static String getDoubleRequestResult() {
        OooO0O0 payResult = OooO0O0.OooO0O0(OooO0O0.DOUBLE_REQUEST.OooO00o());
        return formatResult(payResult.OooO00o(), payResult.OooO0OO(), "");
    }

    /**
     * For example, (100, "m", "") gives "resultStatus={100};memo={m};result={}".
     */
    public static String formatResult(int resultStatus, String memo, String result) {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}

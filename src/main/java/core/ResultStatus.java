package core;

/**
 * The resultStatus codes a payment result carries, each with its memo text.
 */
public enum ResultStatus {
    SUCCEEDED(9000, "支付成功"),
    PROCESSING(8000, "正在处理中"),
    FAILED(4000, "支付失败"),
    DOUBLE_REQUEST(5000, "重复请求"),
    CANCELED(6001, "用户取消"),
    NETWORK_ERROR(6002, "网络连接出错"),
    UNKNOWN(6004, "支付结果未知");

    private final int code;
    private final String memo;

    ResultStatus(int code, String memo) {
        this.code = code;
        this.memo = memo;
    }

    public int getCode() {
        return code;
    }

    public String getMemo() {
        return memo;
    }

    /** The status with this code; a code not listed here counts as FAILED. */
    public static ResultStatus fromCode(int code) {
        for (ResultStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return FAILED;
    }
}

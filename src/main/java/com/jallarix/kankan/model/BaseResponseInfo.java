package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class BaseResponseInfo {
    @Nullable
    private Integer code;
    @Nullable
    private String msg;
    @Nullable
    private Integer res;

    public final Integer getCode() {
        return code;
    }

    public final String getMsg() {
        return msg;
    }

    /**
     * The server's message; the same value as msg.
     */
    public final String getMessage() {
        return msg;
    }

    public final Integer getRes() {
        return res;
    }

    /**
     * Only res == 1 means success; a null res counts as failure. code is not consulted.
     */
    public final boolean isSuccess() {
        Integer num = res;
        return num != null && num == 1;
    }

    public final void setCode(Integer num) {
        code = num;
    }

    public final void setMsg(String str) {
        msg = str;
    }

    public final void setRes(Integer num) {
        res = num;
    }

    /**
     * A failed response made on the client (no request sent, or none usable): res 0, so isSuccess()
     * is false, and msg holds the reason.
     */
    public static BaseResponseInfo newErrorResponseInfo(String msg) {
        BaseResponseInfo info = new BaseResponseInfo();
        info.res = 0;
        info.msg = msg;
        return info;
    }
}

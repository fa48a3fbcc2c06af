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
}

package listener;

import response.BaseResult;

/**
 * 描述：鉴权回调接口
 */
public interface AuthListener<R extends BaseResult> {
    /**
     * 回调成功
     */
    void onSuccess(R data);

    /**
     * 回调失败
     */
    void onFailure(R data);
}

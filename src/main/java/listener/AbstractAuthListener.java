package listener;

import response.TokenResponse;

/**
 * 描述：鉴权回调类
 */
public abstract class AbstractAuthListener implements AuthListener<TokenResponse> {
}

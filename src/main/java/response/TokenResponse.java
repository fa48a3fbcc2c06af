/*
 * Result holding a token and user id; both fields are public, but only the token has a getter.
 */
package response;

/**
 * 描述：返回Token信息
 */
public class TokenResponse extends BaseResult {

    public String token; //token信息
    public String uid; //用户id

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

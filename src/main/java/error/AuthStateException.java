/*
 * Checked exception whose message describes an invalid authorization state.
 */
package error;

/**
 * 描述：授权状态错误
 */
public class AuthStateException extends Exception {
    public AuthStateException(String detailMessage) {
        super(detailMessage);
    }
}

/*
 * Checked exception that carries a message describing an authorization failure.
 */
package error;

/**
 * 描述：授权错误
 */
public class AuthException extends Exception {
    public AuthException(String detailMessage) {
        super(detailMessage);
    }
}

package response;

/**
 * Common part of the sign-in SDK's results: an error code (0 when none) and its message.
 */
public class BaseResult {

    public int errorCode;
    public String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

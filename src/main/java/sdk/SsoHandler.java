package sdk;

import android.app.Activity;
import android.content.Intent;

import listener.AuthListener;
import model.TextMarker;
import response.TokenResponse;

/**
 * Stand-in for the netdisk provider's single-sign-on handler (a sign-in service that cannot be had
 * here). authorize() cannot reach the provider, so it reports at once that no authorization code
 * came back: the listener's onFailure receives a TokenResponse without a token.
 */
public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(TextMarker state, AuthListener<TokenResponse> listener) {
        TokenResponse response = new TokenResponse();
        response.errorCode = -1;
        response.errorMessage = "sign-in service not available";
        if (listener != null) {
            listener.onFailure(response);
        }
    }

    /** No sign-in screen was started, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

// Stand-in for the netdisk provider's single-sign-on handler (the Baidu SDK's SsoHandler, a sign-in
// service that can't be had here). authorize() asks the OAuth host's authorize page for a code, as the
// SDK's sign-in page would after the user agrees: the host is openapi.baidu.com, or the replacement
// server that the system property zalberix.baiduOpenApi.baseUrl names. The page's redirect carries
// the code; the listener hears onSuccess with it in TokenResponse.token, or onFailure with the
// error, on the main thread.
package sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import listener.AuthListener;
import model.TextMarker;
import response.TokenResponse;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(TextMarker state, AuthListener<TokenResponse> listener) {
        AuthInfo info = AuthSdk.getAuthInfo();
        String base = System.getProperty("zalberix.baiduOpenApi.baseUrl", "https://openapi.baidu.com");
        String url;
        try {
            url = base + "/oauth/2.0/authorize?response_type=code&display=mobile"
                    + "&client_id=" + URLEncoder.encode(info.getAppKey(), "UTF-8")
                    + "&redirect_uri=" + URLEncoder.encode(info.getRedirectUrl(), "UTF-8")
                    + "&scope=" + URLEncoder.encode(info.getScope(), "UTF-8")
                    + "&state=" + URLEncoder.encode(state != null && state.text != null ? state.text : "", "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            TokenResponse response = new TokenResponse();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                int status = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                response.token = location == null ? null : queryParam(location, "code");
                if (response.token == null) {
                    response.errorCode = status;
                    response.errorMessage = "no authorization code (HTTP " + status + ")";
                }
            } catch (Exception e) {
                response.errorCode = -1;
                response.errorMessage = e.toString();
            }
            main.post(() -> {
                if (listener == null) {
                    return;
                }
                if (response.token != null) {
                    listener.onSuccess(response);
                } else {
                    listener.onFailure(response);
                }
            });
        }, "SsoHandler").start();
    }

    /** The sign-in answers through authorize's listener; no sign-in screen leaves a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String queryParam(String location, String name) throws Exception {
        String query = new URI(location).getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                return value.isEmpty() ? null : value;
            }
        }
        return null;
    }
}

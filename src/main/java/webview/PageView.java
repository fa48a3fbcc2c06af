package webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * One web page kept on a PageStack; destroy() releases it.
 */
public class PageView extends WebView {
    public PageView(Context context) {
        super(context);
    }
}

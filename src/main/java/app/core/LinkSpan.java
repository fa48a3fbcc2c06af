/*
 * Draws a run of text as a link in a chosen color, with optional underline, and handles taps on
 * it. A set clickListener takes every tap. Otherwise a non-empty url opens in the in-app web view
 * activity once the privacy policy is accepted, and in the system web view activity before that.
 */
package app.core;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import app.media2.AppSettings;
import com.jallarix.common.ui.activity.webview.SystemWebviewActivity;
import com.jallarix.common.ui.activity.webview.WebviewActivity;

/**
 * 链接点击事件，点击后在WebView中打开链接
 */
public class LinkSpan extends ClickableSpan {

    public static int DEFAULT_LINK_COLOR = 0xFF0066FF; // #0066FF

    public View.OnClickListener clickListener;
    public String url;
    public int color = DEFAULT_LINK_COLOR;
    public boolean underline = false;

    /**
     * @param url  链接地址；若设置了clickListener，则优先回调clickListener
     * @param text 未使用
     * @param color
     * @param underline
     */
    public LinkSpan(String url, String text, int color, boolean underline) {
        this.url = url;
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        // With no listener and a null or empty url, a tap does nothing.
        if (clickListener != null) {
            clickListener.onClick(widget);
        } else {
            if (!TextUtils.isEmpty(url)) {
                if (AppSettings.INSTANCE.isPrivacyPolicyAccepted())
                    WebviewActivity.Companion.start(widget.getContext(), url, null, 0, false);
                else
                    SystemWebviewActivity.Companion.start(widget.getContext(), url, null);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the default link styling first, and the lines after replace it
        // with this span's underline choice and color.
        super.updateDrawState(ds);
        ds.setUnderlineText(underline);
        ds.setColor(color);
        ds.linkColor = color;
    }
}

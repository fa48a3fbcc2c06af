/*
 * Copies text to the system clipboard using ContextHolder's context. It picks the content
 * ClipboardManager above API 11 and the older text ClipboardManager otherwise.
 */
package app.util2;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class ClipboardUtils {

    public static void copy(String content) {
        // The test is strictly greater, so API level 11 itself takes the legacy branch.
        if (Build.VERSION.SDK_INT > 11) {
            copyModern(content);
        } else {
            copyLegacy(content);
        }
    }

    @TargetApi(11)
    public static void copyModern(String content) {
        ClipboardManager cmb = (ClipboardManager) ContextHolder.instance.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }

    public static void copyLegacy(String content) {
        android.text.ClipboardManager cmb = (android.text.ClipboardManager) ContextHolder.instance.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }
}

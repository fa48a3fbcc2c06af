/*
 * Helpers for Android Handlers: one shared Handler bound to the main Looper, and new Handlers
 * created on the calling thread.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler createLooperHandler() {
        if (Looper.myLooper() == null) {
            // Messages posted to the returned Handler run only once this thread calls
            // Looper.loop().
            Looper.prepare();
        }
        return new Handler();
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}

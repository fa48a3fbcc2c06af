package module;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Sets up the sign-in SDK's modules: its settings store, its log and its cache folder. The second
 * argument of each call is an optional name ("" for the defaults).
 */
public class ModuleInitializer {
    private static final String DEFAULT_NAME = "authsdk";

    public void initConfig(Context context, String name) {
        context.getApplicationContext().getSharedPreferences(
                name == null || name.isEmpty() ? DEFAULT_NAME + "_config" : name, Context.MODE_PRIVATE);
    }

    public void initLog(Context context, String tag) {
        Log.i(tag == null || tag.isEmpty() ? DEFAULT_NAME : tag, "sign-in SDK log started");
    }

    public void initCache(Context context, String dirName) {
        File dir = new File(context.getCacheDir(), dirName == null || dirName.isEmpty() ? DEFAULT_NAME : dirName);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }
}

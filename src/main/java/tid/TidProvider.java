package tid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The payment SDK's terminal id and the extra client data it sends with it, kept in
 * SharedPreferences. Both are empty until a payment server has assigned them.
 */
public class TidProvider {
    private static final String PREFS = "tid_store";
    private static final String KEY_TID = "tid";
    private static final String KEY_EXTRA = "extra_info";
    private static volatile TidProvider instance;

    private final SharedPreferences prefs;

    private TidProvider(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static TidProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (TidProvider.class) {
                if (instance == null) {
                    instance = new TidProvider(context);
                }
            }
        }
        return instance;
    }

    public String getTid() {
        return prefs.getString(KEY_TID, "");
    }

    public String getExtraInfo() {
        return prefs.getString(KEY_EXTRA, "");
    }
}

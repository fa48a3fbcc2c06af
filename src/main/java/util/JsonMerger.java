/*
 * Combines two JSON objects into a new one; both inputs are only read.
 */
package util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMerger {
    /**
     * Keys of first are copied, then keys of second, so second wins on duplicates, and a null
     * argument is skipped. Example: {a:1,b:2} and {b:3} give {a:1,b:3}. On a JSONException, the
     * keys copied so far are returned.
     */
    public static JSONObject merge(final JSONObject first, final JSONObject second) {
        JSONObject result = new JSONObject();
        try {
            for (final JSONObject source : new JSONObject[]{first, second}) {
                if (source != null) {
                    Iterator keys = source.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        result.put(key, source.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
        return result;
    }
}

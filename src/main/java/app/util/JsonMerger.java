/*
 * Builds a new JSON object holding the keys of two others.
 */
package app.util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMerger {
    /**
     * 合并json
     */
    public static JSONObject merge(JSONObject first, JSONObject second) {
        JSONObject merged = new JSONObject();

        try {
            // The second object is copied last, so its values win on shared keys. A null argument
            // is skipped, and an exception leaves only the keys copied so far.
            for (JSONObject obj: new JSONObject[]{first, second}){
                if (obj != null) {
                    Iterator<String> iterator = obj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        merged.put(key, obj.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }

        return merged;
    }
}

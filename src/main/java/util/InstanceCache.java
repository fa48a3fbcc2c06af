/*
 * Caches one LCLogger per canonical class name, creating it with the class's simple name the first
 * time that class is requested. A null class returns null without touching the cache.
 */
package util;

import cn.leancloud.LCLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstanceCache {
    public static Map<String, LCLogger> cache = new ConcurrentHashMap<String, LCLogger>();
    public static LCLogger getOrCreate(Class clazz) {
        if(null == clazz ) {
            return null;
        }
        String key = clazz.getCanonicalName();
        if(cache.containsKey(key)) {
            return cache.get(key);
        }
        LCLogger instance = new LCLogger(clazz.getSimpleName());
        cache.put(key, instance);
        return instance;
    }
}

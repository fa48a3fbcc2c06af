package util;

import cn.leancloud.OooO0O0;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstanceCache {
    public static Map<String, OooO0O0> cache = new ConcurrentHashMap<String, OooO0O0>();
    public static OooO0O0 getOrCreate(Class clazz) {
        if(null == clazz ) {
            return null;
        }
        // The cache is keyed by canonical name, but the instance is built from the simple name.
        // Same-named classes in different packages get separate instances.
        String key = clazz.getCanonicalName();
        if(cache.containsKey(key)) {
            return cache.get(key);
        }
        OooO0O0 instance = new OooO0O0(clazz.getSimpleName());
        cache.put(key, instance);
        return instance;
    }
}

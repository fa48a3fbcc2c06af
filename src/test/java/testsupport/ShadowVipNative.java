package testsupport;

import android.content.Context;

import com.jallarix.jni.VipNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Pro set by test code, for a test that reaches what lies behind a Pro gate
 * ({@code @Config(shadows = ShadowVipNative.class)}): the native Pro check answers "Pro".
 */
@Implements(VipNative.class)
public class ShadowVipNative {
    @Implementation
    public static boolean isVip(Context context, Object key) {
        return true;
    }
}

package testsupport

import android.content.Context
import com.jallarix.jni.VipNative
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Test code that sets Pro, only to reach what lies behind a Pro gate: with
 * `@Config(shadows = [ShadowVipNative::class], instrumentedPackages = ["com.jallarix.jni"])` the
 * native Pro check answers [pro] (false unless a test sets it) instead of the stand-in's "not Pro".
 */
@Implements(VipNative::class)
class ShadowVipNative {
    companion object {
        @JvmStatic
        var pro = false

        @JvmStatic
        @Implementation
        fun isVip(context: Context?, key: Any?): Boolean = pro
    }
}

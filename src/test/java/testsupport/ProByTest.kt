package testsupport

import android.content.Context
import com.jallarix.jni.VipNative
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Pro set by test code only, to reach what lies behind a Pro gate: the native check answers Pro.
 * Use with `@Config(shadows = [ProByTest::class], instrumentedPackages = ["com.jallarix.jni"])`.
 */
@Implements(VipNative::class)
class ProByTest {
    companion object {
        @JvmStatic
        @Implementation
        fun isVip(context: Context?, key: Any?): Boolean = true
    }
}

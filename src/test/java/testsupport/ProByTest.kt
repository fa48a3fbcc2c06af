package testsupport

import android.content.Context
import com.jallarix.jni.VipNative
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Pro set by test code, only to reach what lies behind a [Pro n] gate: in a test class that names
 * this shadow (`@Config(shadows = [ProByTest::class])`), the native Pro check answers [pro], which
 * is false (as the stand-in answers) until a test sets it.
 */
@Implements(VipNative::class)
class ProByTest {
    companion object {
        @JvmStatic
        var pro = false

        @JvmStatic
        @Implementation
        fun isVip(context: Context?, key: Any?): Boolean = pro
    }
}

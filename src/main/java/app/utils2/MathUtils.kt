package app.utils2

import java.math.BigDecimal
import java.math.RoundingMode

object MathUtils {
    /**
     * Rounds half up to [scale] decimals, read from the value's shortest decimal form: 2.25f with 1
     * gives 2.3f, 12.345 with 2 gives 12.35.
     */
    @JvmStatic
    fun round(value: Float, scale: Int): Float {
        return BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toFloat()
    }

    @JvmStatic
    fun round(value: Double, scale: Int): Double {
        return BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
    }
}

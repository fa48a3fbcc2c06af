/*
 * Exposes the MathRounding Float rounding as a plain static function, so NaN still throws.
 */
package math

import kotlin.SinceKotlin

class MathRoundingJvm : MathRounding() {
    companion object {
        @SinceKotlin("1.2")
        @JvmStatic
        fun roundToInt(value: Float): Int = MathRounding.run { value.roundToInt() }
    }
}

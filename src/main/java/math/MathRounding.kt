package math

import kotlin.SinceKotlin

open class MathRounding : MathBase() {
    companion object {
        /**
         * Returns the closest `Int` to this value.
         * When this value is exactly in the middle between two integers, it is rounded towards positive infinity.
         * Special values are handled in the following way:
         * `NaN` -> [IllegalArgumentException],
         * `-Infinity` -> [Int.MIN_VALUE],
         * `+Infinity` -> [Int.MAX_VALUE],
         * values less than `Int.MIN_VALUE` -> `Int.MIN_VALUE`,
         * values greater than `Int.MAX_VALUE` -> `Int.MAX_VALUE`.
         */
        @SinceKotlin("1.2")
        @JvmStatic
        @kotlin.jvm.JvmName("roundToInt")
        public fun Float.roundToInt(): Int {
            // Math.round returns 0 for NaN, so NaN is rejected here first.
            if (isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            // Math.round rounds halves up and clamps infinities and out-of-range values: 2.5 gives
            // 3, -2.5 gives -2.
            return Math.round(this)
        }
    }
}

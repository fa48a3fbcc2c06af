package app.download

/**
 * Null defaults for boxed values.
 */
class NullSafety {
    companion object {
        fun isTrue(value: Boolean?): Boolean = value == true

        fun orZero(value: Int?): Int = value ?: 0
    }
}

package ext

/*
 * Null defaults for nullable numbers and booleans, read as a value: a missing count, size or time
 * is 0 and a missing flag is false.
 */

fun Int?.orZero(): Int = this ?: 0

fun Long?.orZero(): Long = this ?: 0L

fun Float?.orZero(): Float = this ?: 0f

fun Double?.orZero(): Double = this ?: 0.0

fun Boolean?.orFalse(): Boolean = this ?: false

/** Null counts as false. */
fun Boolean?.isTrue(): Boolean = this == true

fun <T : Any> T?.orDefault(default: T): T = this ?: default

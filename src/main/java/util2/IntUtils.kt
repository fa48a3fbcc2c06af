/*
 * Int helpers that map Int.MIN_VALUE to null or negate the value conditionally.
 */
package util2

fun Int.nullIfMinValue() = takeIf { it != Int.MIN_VALUE }

fun Int.negateIf(predicate: Boolean) = if (predicate) -this else this

/*
 * Hands out ids from 1 to 10000, wrapping back to 1.
 */
package app.media

object SequenceCounter{
    var count: Int = 0

    @Synchronized
    fun nextId(): Int{
        count++
        if (count > 10000) count = 1
        return count
    }
}

/*
 * Hands out synchronized sequence numbers 1 through 10000, wrapping back to 1 after 10000.
 */
package app.utils2

/**
 * 序号计数器
 */
object SequenceCounter {
    var counter: Int = 0

    @Synchronized
    fun nextSequence(): Int {
        counter++
        if (counter > 10000) {
            counter = 1
        }
        return counter
    }
}

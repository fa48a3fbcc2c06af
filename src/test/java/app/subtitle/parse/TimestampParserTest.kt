/*
 * Checks TimestampParser.parseTimestamp on both fraction styles and on a time that has no
 * fraction.
 */
package app.subtitle.parse

import org.junit.Assert.assertEquals
import org.junit.Test

class TimestampParserTest {
    @Test
    fun readsSrtAndAssTimestamps() {
        // srt: comma before milliseconds; ass/ssa: dot before hundredths
        assertEquals(3_723_456, TimestampParser.parseTimestamp("01:02:03,456"))
        // 1:02:03 is 3_600_000 + 120_000 + 3_000 = 3_723_000 ms. The two digits ".45" add 450 ms,
        // not 45.
        assertEquals(3_723_450, TimestampParser.parseTimestamp("1:02:03.45"))
    }

    @Test(expected = ArrayIndexOutOfBoundsException::class)
    fun rejectsTimestampWithoutFraction() {
        TimestampParser.parseTimestamp("00:01:02")
    }
}

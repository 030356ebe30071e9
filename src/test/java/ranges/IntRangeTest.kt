package ranges

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntRangeTest {

    @Test
    fun emptyRangeContainsNothingAndEqualsAnotherEmptyOne() {
        val empty = IntRange(5, 1)
        assertTrue(empty.isEmpty())
        assertFalse(empty.contains(1) || empty.contains(3) || empty.contains(5))
        assertFalse(empty.iterator().hasNext())
        assertEquals(IntRange.EMPTY, empty)
        assertEquals(IntRange.EMPTY.hashCode(), empty.hashCode())
    }

    @Test
    fun rangeWalksEveryValueFromStartToEnd() {
        assertEquals(listOf(-1, 0, 1, 2), IntRange(-1, 2).toList())
        assertEquals(listOf(3L), LongRange(3, 3).toList())
    }
}

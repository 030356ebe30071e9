package ranges

/**
 * Represents a range of values (for example, numbers or characters).
 */
interface ClosedRange<T : Comparable<T>> {
    /**
     * The minimum value in the range.
     */
    val start: T

    /**
     * The maximum value in the range (inclusive).
     */
    val endInclusive: T

    /**
     * Both ends are inclusive.
     */
    fun contains(value: T): Boolean {
        return value >= start && value <= endInclusive
    }

    /**
     * Empty when start exceeds the end, as in 1..0.
     */
    fun isEmpty(): Boolean {
        return start > endInclusive
    }
}

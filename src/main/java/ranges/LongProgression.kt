/*
 * Stores a Long progression's first and last values and iterates it through
 * LongProgressionIterator.
 */
package ranges

import progression.ProgressionUtils

public open class LongProgression(start: Long, endInclusive: Long, step: Long) : Iterable<Long> {
    /**
     * Declared above the properties, this check runs first, so lastElement never sees a zero step
     * or Long.MIN_VALUE, whose negation overflows back to itself.
     */
    init {
        if (step == 0L) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Long.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
    }

    public val first: Long = start
    // Last value actually reached when stepping from start towards endInclusive
    public val last: Long = ProgressionUtils.lastElement(start, endInclusive, step)
    private val step: Long = step

    override fun iterator(): LongIterator = LongProgressionIterator(first, last, step)

    public companion object
}

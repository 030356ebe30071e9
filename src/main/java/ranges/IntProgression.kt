package ranges

import progression.ProgressionUtils

/** Ints from start towards endInclusive by step; the Int counterpart of [LongProgression]. */
public open class IntProgression(start: Int, endInclusive: Int, step: Int) : Iterable<Int> {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    public val first: Int = start
    public val last: Int = ProgressionUtils.lastElement(start, endInclusive, step)
    private val step: Int = step

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)
}

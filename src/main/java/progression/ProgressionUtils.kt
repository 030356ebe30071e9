package progression

/**
 * Where a progression really stops: the last value reached when stepping from start towards the
 * inclusive end, e.g. 1..10 step 4 stops at 9 and 10 downTo 1 step 4 stops at 2.
 */
object ProgressionUtils {

    fun lastElement(start: Int, end: Int, step: Int): Int =
        lastElement(start.toLong(), end.toLong(), step.toLong()).toInt()

    fun lastElement(start: Long, end: Long, step: Long): Long = when {
        step > 0 -> if (start >= end) end else end - distanceModulo(end, start, step)
        step < 0 -> if (start <= end) end else end + distanceModulo(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }

    /** (a - b) mod m, kept non-negative and free of overflow for any a and b. */
    private fun distanceModulo(a: Long, b: Long, m: Long): Long = floorMod(floorMod(a, m) - floorMod(b, m), m)

    private fun floorMod(a: Long, m: Long): Long {
        val r = a % m
        return if (r >= 0) r else r + m
    }
}

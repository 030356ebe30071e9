package com.magic.commons.extensions

import android.graphics.Color
import kotlin.math.roundToInt

object ColorUtils {
    /** The colour with its alpha multiplied by [factor]. */
    fun adjustAlpha(color: Int, factor: Float): Int {
        val alpha = (Color.alpha(color) * factor).roundToInt()
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }
}

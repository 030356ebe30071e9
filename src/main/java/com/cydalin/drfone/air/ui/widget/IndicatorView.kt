package com.cydalin.drfone.air.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.lorrolor.manager.R

/** One dot a page; the selected page's dot is shown selected. */
class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun updateIndicator(count: Int, selected: Int) {
        if (childCount != count) {
            removeAllViews()
            val size = resources.getDimensionPixelSize(R.dimen.indicator_size)
            for (i in 0 until count) {
                val dot = View(context)
                dot.setBackgroundResource(R.drawable.indicator_dot)
                addView(dot, LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
            }
        }
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == selected
        }
    }
}

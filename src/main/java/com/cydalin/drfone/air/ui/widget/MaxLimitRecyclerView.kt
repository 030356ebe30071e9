package com.cydalin.drfone.air.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import com.lorrolor.manager.R

/** A RecyclerView that grows with its items up to `limitMaxHeight` (no limit when 0). */
class MaxLimitRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    var maxHeight: Int = 0

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView)
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxLimitRecyclerView_limitMaxHeight, 0)
        a.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (maxHeight > 0) {
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }
}

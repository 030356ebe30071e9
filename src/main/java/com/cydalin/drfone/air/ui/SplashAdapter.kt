/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each page's key object is the view
 * itself, so isViewFromObject compares by identity, and pages are added to and removed from the
 * container rather than recreated.
 */
package com.cydalin.drfone.air.ui

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class SplashAdapter(private val mListViews: List<View>) : PagerAdapter() {
    override fun getCount(): Int {
        return mListViews.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(mListViews[position], 0)
        return mListViews[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(mListViews[position])
    }
}

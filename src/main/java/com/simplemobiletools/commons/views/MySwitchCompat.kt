/*
 * A SwitchCompat whose setColors sets the text color and tints thumb and track by checked state.
 * Unchecked uses fixed deactivated colors from resources; checked uses the accent for the thumb
 * and the accent passed through ColorUtils.adjustAlpha with 0.3f for the track.
 */
package com.simplemobiletools.commons.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.magic.commons.extensions.ColorUtils

class MySwitchCompat : SwitchCompat {
    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }
    


    fun setColors(textColor: Int, accentColor: Int, backgroundColor: Int) {
        setTextColor(textColor)

        // The minus sign negates the attribute, so the first entry matches the unchecked state;
        // each color array lines up with these entries by index.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

        var thumbColors = intArrayOf(resources.getColor(com.lorrolor.manager.R.color.thumb_deactivated), accentColor)
        val trackColors = intArrayOf(resources.getColor(com.lorrolor.manager.R.color.track_deactivated), ColorUtils.adjustAlpha(accentColor, 0.3f))

        DrawableCompat.setTintList(DrawableCompat.wrap(thumbDrawable), ColorStateList(states, thumbColors))
        DrawableCompat.setTintList(DrawableCompat.wrap(trackDrawable), ColorStateList(states, trackColors))
    }
}

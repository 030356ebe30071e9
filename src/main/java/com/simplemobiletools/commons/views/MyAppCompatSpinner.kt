/*
 * An AppCompat spinner with no added behavior; its three constructors forward code,
 * layout-inflation and default-style creation unchanged to the superclass.
 */
package com.simplemobiletools.commons.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSpinner

class MyAppCompatSpinner : AppCompatSpinner {
    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }
}

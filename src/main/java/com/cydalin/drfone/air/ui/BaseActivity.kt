/*
 * Wraps every subclass layout in a frame holding a status bar spacer above and a navigation bar
 * spacer below. onCreate installs that frame, and both setContentView overloads add the subclass
 * view into its content container instead of replacing the window content. The spacers are sized
 * by the inherited helpers unless shouldSkipBarAdapt returns true.
 */
package com.cydalin.drfone.air.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.cydalin.drfone.air.databinding.ActivityBaseBetweenBarBinding

/**
 * describe:
 * 带状态栏和底部变手势栏
 * **/
abstract class BaseActivity : BaseFullActivity() {

    private lateinit var mBinding:ActivityBaseBetweenBarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityBaseBetweenBarBinding.inflate(layoutInflater)
        // The call goes to super because the overrides below add into mBinding, which is only set
        // by the line above; subclasses must call setContentView after super.onCreate.
        super.setContentView(mBinding.root)
        if (!shouldSkipBarAdapt()) {
            adapterStatusBarHeight(mBinding.statusBarView)
            adapterNavigationBarHeight(mBinding.navigationBarView)
        }
    }

    override fun setContentView(view: View) {
        mBinding.contentContainer.addView(view)
    }

    override fun setContentView(layoutResID: Int) {
        val layoutInflater = LayoutInflater.from(this)
        val view = layoutInflater.inflate(layoutResID, null, false)
        mBinding.contentContainer.addView(view)
    }

    /**
     *跳过状态栏与导航栏适配
     * */
    open fun shouldSkipBarAdapt():Boolean{
        return false
    }

}

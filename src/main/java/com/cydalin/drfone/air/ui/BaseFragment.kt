/*
 * Base fragment that sizes status and navigation bar spacer views from ImmersionBar, hides the
 * soft keyboard, and fills a shared toolbar layout with a title and a back arrow that finishes the
 * host activity. Each lifecycle and visibility override calls the superclass first and then
 * reports the event to the Sensors Data fragment tracker, and a back click is reported as a view
 * click after the activity finishes.
 */
package com.cydalin.drfone.air.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar
import com.lorrolor.manager.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import com.cydalin.common.util.DensityUtils
import com.cydalin.drfone.air.databinding.LayoutToolbarBinding

import logging.Logger2

open class BaseFragment:Fragment() {

    /**
     * 适配底部导航栏
     * */
    fun adapterNavigationBarHeight(navigationBarView: View?){
        // The spacer takes the reported navigation bar height; the force_fsg_nav_bar setting read
        // below defaults to 0 when it is absent.
        navigationBarView?.layoutParams?.height = ImmersionBar.getNavigationBarHeight(this)
        Logger2.log("adapterNavigationBarHeight = ${ImmersionBar.getNavigationBarHeight(this)}")
        val enable = navigationBarView?.context?.let {
            Settings.Global.getInt(it.contentResolver, "force_fsg_nav_bar", 0)
        }
        // The 16 dp fallback applies only when the setting is nonzero and the height set above
        // came out 0; a null view or null layout params make the height comparison false, so
        // nothing changes.
        if (enable!=0 && navigationBarView?.layoutParams?.height==0){
            navigationBarView.layoutParams?.height = DensityUtils.dp2px(navigationBarView.context,16f)
        }
    }

    /**适配顶部导航栏高度**/
    fun adapterStatusBarHeight(statusBarView: View?){
        statusBarView?.layoutParams?.height = ImmersionBar.getStatusBarHeight(this)

        // The spacer only reserves the status bar's height; the transparent color lets the content
        // behind it show.
        statusBarView?.setBackgroundColor(ContextCompat.getColor(statusBarView.context, R.color.transparent))
    }

    fun hideKeyboard(activity: Activity) {
        val currentFocus = activity.currentFocus
        // With no focused view there is no keyboard to close; the focused view's window token
        // selects the window whose keyboard is hidden.
        if (currentFocus != null) {
            val manager = activity
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(
                currentFocus.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * 只显示title， 没有返回按钮
     * **/
    fun showTitleOnly(toolbarBinding: LayoutToolbarBinding) {
        toolbarBinding.holderView.visibility = View.VISIBLE
        toolbarBinding.imageBack.visibility = View.GONE
    }

    /**显示title和返回箭头**/
    fun setToolbarTitleResWithBack(inBinding: LayoutToolbarBinding, title: Int) {
        // A title of 0 or less leaves the current text; the back listener is set either way.
        if (title > 0) {
            inBinding.run {
                textTitle.setText(title)
            }
        }
        inBinding.imageBack.apply {
            setOnClickListener {
                finishActivityOnClick(this@BaseFragment, it)
            }
        }
    }

    /**显示title和返回箭头**/
    fun setToolbarTitleWithBack(inBinding: LayoutToolbarBinding, title: String) {
        inBinding.run {
            textTitle.text = title
        }
        inBinding.imageBack.apply {
            setOnClickListener {
                finishActivityOnClick(this@BaseFragment, it)
            }
        }
    }

    /**只显示title**/
    fun setToolbarTitle(inBinding: LayoutToolbarBinding, title: String) {
        inBinding.run {
            textTitle.text = title
        }
    }

    /**
     * activity is null when the fragment is detached, so the finish is skipped then, but the click
     * is still reported.
     */
    @SensorsDataInstrumented
    private fun finishActivityOnClick(inFragment : BaseFragment, view:View){
        inFragment.run {
            activity?.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * 页面增加Hidden属性改变。
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    /**
     * 页面页面从用不可见，变成用户可见时调用
     */
    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    /**
     * 页面创建完成时调用
     */
    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }


}

/*
 * Base activity that draws content under a transparent status bar using ImmersionBar and gives
 * subclasses helpers to size status and navigation bar spacer views and set up a shared toolbar.
 * onCreate stores this in mActivity, which adapterNavigationBarHeight uses for its dp conversion,
 * so the helpers must run after super.onCreate. Subclasses override isStatusBarDarkFont to choose
 * dark or light bar icons, and both back arrow handlers finish the activity before reporting the
 * click to Sensors Data.
 */
package com.cydalin.drfone.air.ui

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.lorrolor.manager.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.cydalin.common.util.DensityUtils
import com.cydalin.drfone.air.databinding.LayoutToolbarBinding

open class BaseFullActivity : AppCompatActivity() {


    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: Activity
    /**
     * 适配底部导航栏
     * */
    fun adapterNavigationBarHeight(navigationBarView: View?){
        navigationBarView?.layoutParams?.height = ImmersionBar.getNavigationBarHeight(this)
        val enable = Settings.Global.getInt(contentResolver, "force_fsg_nav_bar", 0)
        // A nonzero force_fsg_nav_bar with a reported height of 0 gets 16 dp; a null view makes
        // the height comparison false and skips it.
        if (enable!=0 && navigationBarView?.layoutParams?.height==0){
            navigationBarView.layoutParams?.height = DensityUtils.dp2px(mActivity,16f)
        }
    }

    /**适配顶部导航栏高度**/
    fun adapterStatusBarHeight(statusBarView: View?){
        statusBarView?.layoutParams?.height = ImmersionBar.getStatusBarHeight(this)
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity=this
        val immersionBar = ImmersionBar.with(this)
        // From Android Q the navigation bar is painted white_01; older versions get a transparent
        // navigation bar.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            immersionBar.navigationBarColor(R.color.white_01)
        }else{
            immersionBar.transparentNavigationBar()
        }

        // isStatusBarDarkFont is read here, during super.onCreate, so an override must not depend
        // on state the subclass sets later in its own onCreate.
        immersionBar.transparentStatusBar()
            .statusBarDarkFont(isStatusBarDarkFont, 0.2f)
            .navigationBarDarkIcon(isStatusBarDarkFont, 0.2f)
            .fitsSystemWindows(true)
            .init()
    }

    /**显示title和返回箭头**/
    fun setToolbarTitleResWithBack(toolbarBinding: LayoutToolbarBinding, title: Int) {
        // Both the main title and the one beside the back arrow get the text; 0 or less keeps both
        // unchanged while the back listener is still set.
        if (title>0){
            toolbarBinding.run {
                textTitle.setText(title)
                textTitleBack.setText(title)
            }
        }
        toolbarBinding.imageBack.apply {
            setOnClickListener {
                finishActivityOnClick(this@BaseFullActivity,it)
            }
        }
    }

    @SensorsDataInstrumented
    private fun finishActivityOnClick(activity : BaseFullActivity, view:View){
        activity.run {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
    /**显示title和返回箭头**/
    fun setToolbarTitleWithBack(toolbarBinding: LayoutToolbarBinding, title: String) {
        // An empty string keeps both titles unchanged; the back listener is still set.
        if (title.isNotEmpty()){
            toolbarBinding.run {
                textTitle.text = title
                textTitleBack.text = title
            }
        }
        toolbarBinding.imageBack.apply {
            setOnClickListener {
                closeActivityOnClick(this@BaseFullActivity, it)
            }
        }
    }

    @SensorsDataInstrumented
    private fun closeActivityOnClick(activity : BaseFullActivity, view:View){
        activity.run {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
    
    open val isStatusBarDarkFont : Boolean
        get() = true

    fun hideBackButton(toolbarBinding: LayoutToolbarBinding) {
        toolbarBinding.imageBack.visibility = View.GONE
    }
}

/*
 * A screen that shows nothing and immediately sends the user back into the app, then finishes
 * itself. The companion holds the routing. openProjectionDesktopOrHome opens the projection screen
 * if it is alive, else the desktop screen, else home. openProjectionOrDesktop makes the same
 * checks but starts nothing when neither screen exists. Both ask the application object which
 * activities exist, so CommonApplication.getInstance() must be a MainApplication or the cast
 * throws.
 */
package com.cydalin.drfone.air.ui.projection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.cydalin.common.CommonApplication
import com.cydalin.drfone.air.MainApplication
import com.cydalin.drfone.air.ui.HomeActivity
import com.cydalin.drfone.air.ui.desktop.DesktopMainActivity
import logging.Logger2

class NotifyActivity : Activity() {

    /**
     * No content view is set; routing runs at once and finish() removes this activity so it never
     * stays on the back stack.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openProjectionDesktopOrHome(this)
        finish()
    }

    @SensorsDataInstrumented
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }

    companion object{
        /**
         * Adds no FLAG_ACTIVITY_NEW_TASK, so the caller should pass an activity context.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, NotifyActivity::class.java))
        }

        /**
         * Projection is checked before desktop; if neither exists the method returns without
         * starting anything, unlike openProjectionDesktopOrHome.
         */
        fun openProjectionOrDesktop(context: Context){
            val application = CommonApplication.getInstance() as MainApplication
            val hasProjectionActivity = application.hasActivity(ProjectionActivity::class.java.name)
            val hasDesktopMainActivity = application.hasActivity(DesktopMainActivity::class.java.name)
            // The home-activity check is only logged and plays no part in the choice.
            Logger2.log("hasProjectionActivity= $hasProjectionActivity hasDesktopMainActivity=$hasDesktopMainActivity hasHomeActivity=${application.hasActivity(HomeActivity::class.java.name)}")
            if (hasProjectionActivity){
                val newIntent = Intent(context, ProjectionActivity::class.java)
                // NEW_TASK allows starting from a non-activity context; SINGLE_TOP reuses the
                // instance when it is already on top rather than creating a second one.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(newIntent)
            }else if (hasDesktopMainActivity){
                val newIntent = Intent(context, DesktopMainActivity::class.java)
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(newIntent)
            }
        }

        /**
         * 投屏页面存在时打开投屏页，否则桌面页面存在时打开桌面页，否则打开首页
         */
        fun openProjectionDesktopOrHome(context: Context){
            // The when takes the first true branch: with both screens alive projection wins; with
            // only desktop alive, desktop opens.
            val application = CommonApplication.getInstance() as MainApplication
            val hasProjectionActivity = application.hasActivity(ProjectionActivity::class.java.name)
            val hasDesktopMainActivity = application.hasActivity(DesktopMainActivity::class.java.name)
            Logger2.log("hasProjectionActivity= $hasProjectionActivity hasDesktopMainActivity=$hasDesktopMainActivity hasHomeActivity=${application.hasActivity(HomeActivity::class.java.name)}")
            when{
                hasProjectionActivity->{
                    val newIntent = Intent(context, ProjectionActivity::class.java)
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    context.startActivity(newIntent)
                }
                hasDesktopMainActivity->{
                    val newIntent = Intent(context, DesktopMainActivity::class.java)
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    context.startActivity(newIntent)
                }
                else->{
                    // Home is started even when HomeActivity already exists; SINGLE_TOP avoids a
                    // duplicate only if it sits on top of the task.
                    val newIntent = Intent(context, HomeActivity::class.java)
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    context.startActivity(newIntent)
                }
            }
        }
    }
}

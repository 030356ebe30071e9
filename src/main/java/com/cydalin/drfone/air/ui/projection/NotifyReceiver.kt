/*
 * On every broadcast, reports it to the analytics push tracker and then opens the projection
 * screen if it exists, else the desktop screen, else home. The routing repeats
 * NotifyActivity.openProjectionDesktopOrHome inline, so the two keep the same order only if they
 * are edited together.
 */
package com.cydalin.drfone.air.ui.projection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.cydalin.common.CommonApplication
import com.cydalin.drfone.air.MainApplication
import com.cydalin.drfone.air.ui.HomeActivity
import com.cydalin.drfone.air.ui.desktop.DesktopMainActivity
import logging.Logger2

class NotifyReceiver:BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        launchMainScreen(context)
    }

    private fun launchMainScreen(context: Context) {
        // The cast gives access to hasActivity; an application of another type throws
        // ClassCastException here.
        val application = CommonApplication.getInstance() as MainApplication
        val hasProjectionActivity = application.hasActivity(ProjectionActivity::class.java.name)
        val hasDesktopMainActivity = application.hasActivity(DesktopMainActivity::class.java.name)
        Logger2.log("hasProjectionActivity= $hasProjectionActivity hasDesktopMainActivity=$hasDesktopMainActivity hasHomeActivity=${application.hasActivity(HomeActivity::class.java.name)}")
        when{
            hasProjectionActivity->{
                val newIntent = Intent(context, ProjectionActivity::class.java)
                // A receiver's context has no task of its own, so every start here carries
                // FLAG_ACTIVITY_NEW_TASK.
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
                val newIntent = Intent(context, HomeActivity::class.java)
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(newIntent)
            }
        }
    }
}

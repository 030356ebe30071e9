package com.cydalin.drfone.air.ui.desktop

import android.os.Bundle
import com.cydalin.drfone.air.ui.BaseActivity
import com.cydalin.transfer.DesktopConnectManager
import notification.NotificationConfig

/** The desktop connection screen. */
class DesktopMainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DesktopConnectManager.INSTANCE.init(applicationContext, NotificationConfig.listenerClassName)
    }
}

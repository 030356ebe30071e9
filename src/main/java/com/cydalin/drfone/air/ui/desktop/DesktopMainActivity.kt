package com.cydalin.drfone.air.ui.desktop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cydalin.drfone.air.databinding.FragmentContainerActivityBinding
import com.cydalin.drfone.air.databinding.FragmentDesktopBinding
import com.cydalin.drfone.air.databinding.FragmentDesktopConnectedBinding
import com.cydalin.drfone.air.ui.BaseActivity
import com.cydalin.drfone.air.ui.desktop.wifitransfer.DesktopTransferActivity
import com.cydalin.drfone.air.ui.projection.ProjectionActivity
import com.cydalin.transfer.DesktopConnectManager
import com.cydalin.transfer.DevicesConnectionListener
import com.lorrolor.manager.R
import notification.NotificationConfig

/**
 * The desktop screen: until a computer is connected it tells how to connect (fragment_desktop);
 * once connected (KEY_CONNECTED, or a desktop's websocket opening) it offers sending files and
 * casting (fragment_desktop_connected).
 */
class DesktopMainActivity : BaseActivity() {

    private lateinit var desktopBinding: FragmentDesktopBinding
    private lateinit var connectedBinding: FragmentDesktopConnectedBinding

    // The desktop's websocket: its opening shows the connected features, its closing how to
    // connect again. addListener calls onOpen at once, so onOpen asks whether one is connected.
    private val connection = object : DevicesConnectionListener {
        override fun onOpen() = runOnUiThread {
            if (DesktopConnectManager.INSTANCE.isConnected) showConnected(true)
        }

        override fun onClose(msg: String?) = runOnUiThread {
            showConnected(DesktopConnectManager.INSTANCE.isConnected)
        }

        override fun onMessage(msg: String?) {}
    }

    // The container has its own bar holders.
    override fun shouldSkipBarAdapt(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DesktopConnectManager.INSTANCE.init(applicationContext, NotificationConfig.listenerClassName)
        val binding = FragmentContainerActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        adapterStatusBarHeight(binding.statusViewHolder)
        adapterNavigationBarHeight(binding.navigationViewHolder)
        desktopBinding = FragmentDesktopBinding.inflate(layoutInflater, binding.connectContainer, true)
        connectedBinding = FragmentDesktopConnectedBinding.inflate(layoutInflater, binding.connectContainer, true)
        setToolbarTitleResWithBack(connectedBinding.layoutToolbar, R.string.desktop_connected)
        connectedBinding.buttonSendFile.setOnClickListener {
            startActivity(Intent(this, DesktopTransferActivity::class.java))
        }
        connectedBinding.layoutFeaturesCasting.setOnClickListener {
            startActivity(Intent(this, ProjectionActivity::class.java))
        }
        showConnected(intent.getBooleanExtra(KEY_CONNECTED, false))
        DesktopConnectManager.INSTANCE.addListener(connection)
    }

    override fun onDestroy() {
        DesktopConnectManager.INSTANCE.removeListener(connection)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showConnected(intent.getBooleanExtra(KEY_CONNECTED, false))
    }

    private fun showConnected(connected: Boolean) {
        desktopBinding.root.visibility = if (connected) View.GONE else View.VISIBLE
        connectedBinding.root.visibility = if (connected) View.VISIBLE else View.GONE
    }

    companion object {
        const val KEY_CONNECTED = "KEY_CONNECTED"

        fun launch(context: Context, connected: Boolean) {
            context.startActivity(Intent(context, DesktopMainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(KEY_CONNECTED, connected))
        }
    }
}

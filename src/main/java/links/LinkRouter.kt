package links

import android.content.Context
import com.cydalin.transfer.DesktopConnectManager
import notification.NotificationConfig

/** Routes the JSON that a deep link carries to the part of the app that it is for. */
object LinkRouter {
    fun routeLink(context: Context, json: String) {
        // A desktop's link: the manager starts the servers that the announcement names, as the
        // desktop screen does, then tells the desktop of the phone.
        DesktopConnectManager.INSTANCE.init(context, NotificationConfig.listenerClassName)
        DesktopConnectManager.INSTANCE.handleDeviceInfoJson(json)
    }
}

package links

import android.content.Context
import com.cydalin.transfer.DesktopConnectManager

/** Routes the JSON that a deep link carries to the part of the app that it is for. */
object LinkRouter {
    fun routeLink(context: Context, json: String) {
        DesktopConnectManager.INSTANCE.handleDeviceInfoJson(json)
    }
}

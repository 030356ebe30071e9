/*
 * Answers a GET with a DeviceInfoBean snapshot of the phone and wraps it with okResponse. The
 * snapshot holds the language, battery level and charging state from BatteryMonitor's cached
 * status, the granted permissions, the device name and id, and the OS release. It also records
 * whether the installed-app list is non-empty.
 */
package app.server;

import android.os.BatteryManager;
import android.os.Build;

import com.cydalin.airserver.bean.DeviceInfoBean;
import com.zy.devicelibrary.bean.BatteryStatusData;
import com.zy.devicelibrary.utils.GeneralUtils;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import apphandler.AppUtils;
import battery.BatteryMonitor;
import common.LocaleHelper;
import core.AppContext;
import utils.PermissionUtils;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class DeviceInfoHandler extends AirBaseHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpRequest) {
        DeviceInfoBean info = new DeviceInfoBean();
        info.language = LocaleHelper.getLanguage();
        BatteryStatusData data = BatteryMonitor.batteryStatus;
        if (data != null) {
            // battery_pct is a fraction, so 0.5 becomes 50, and the int cast truncates any
            // remainder. is_charging holds a BatteryManager status code, which is compared against
            // BATTERY_STATUS_CHARGING. With no cached status, both battery fields keep their
            // defaults.
            info.battery = (int) (data.battery_pct * 100.0);
            info.batteryCharging = data.is_charging == BatteryManager.BATTERY_STATUS_CHARGING;
        }
        info.permission = PermissionUtils.INSTANCE.getPermissions(AppContext.context);
        info.deviceInfo.deviceName = GeneralUtils.getDeviceName();
        info.deviceInfo.deviceUuid = GeneralUtils.getDeviceId();
        info.deviceInfo.deviceOs = "Android " + Build.VERSION.RELEASE;
        info.permApplist = !AppUtils.getInstalledApps(AppContext.context, false).isEmpty();
        return okResponse(info);
    }
}

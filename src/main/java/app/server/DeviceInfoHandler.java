package app.server;

import android.os.Build;

import com.cydalin.airserver.bean.DeviceInfoBean;
import com.zy.devicelibrary.bean.BatteryStatusData;
import com.zy.devicelibrary.utils.GeneralUtils;

import java.util.Map;

import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.response.Response;

import apphandler.AppUtils;
import battery.BatteryMonitor;
import common.LocaleHelper;
import core.AppContext;
import router.RouterServer;

public class DeviceInfoHandler extends AirBaseHandler {
    @Override
    public Response handle(RouterServer.HttpSession session, Map<String, String> map, IHTTPSession httpRequest) {
        DeviceInfoBean info = new DeviceInfoBean();
        info.language = LocaleHelper.getLanguage();
        BatteryStatusData data = BatteryMonitor.batteryStatus;
        if (data != null) {
            info.battery = (int) (data.battery_pct * 100.0);
            info.batteryCharging = data.is_charging == 2;
        }
        info.permission = PermissionUtils.INSTANCE.getPermissions(AppContext.context);
        info.deviceInfo.deviceName = GeneralUtils.c();
        info.deviceInfo.deviceUuid = GeneralUtils.n();
        info.deviceInfo.deviceOs = "Android " + Build.VERSION.RELEASE;
        info.permApplist = !AppUtils.getInstalledApps(AppContext.context, false).isEmpty();
        return okResponse(info);
    }
}

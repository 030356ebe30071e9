package handler;

import android.content.Context;
import android.os.Build;

import com.cydalin.transfer.ApiRouter;
import com.cydalin.transfer.bean.DevicesHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

/** /DeviceVerificationInfo: what the desktop checks to know the phone it pairs with. */
public class DeviceVerificationInfoHandler extends ApiJsonHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession session) {
        try {
            Context context = ApiRouter.appContext;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("UUID", DevicesHelper.getDevicesUUID(context));
            info.put("Name", Build.MANUFACTURER + " " + Build.MODEL);
            info.put("Model", Build.MODEL);
            info.put("Os", "Android " + Build.VERSION.RELEASE);
            info.put("PackageName", context.getPackageName());
            info.put("VersionName", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            return json(info);
        } catch (Throwable throwable) {
            return error(throwable);
        }
    }
}

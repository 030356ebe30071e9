package apphandler;

import android.content.Context;

import app.server.AirBaseHandler;

import core.AppContext;

import java.util.Map;

import logging.Logger2;

import org.nanohttpd.protocols.http.c_2;
import org.nanohttpd.protocols.http.response.Response;

import router.HttpRouter;

public class AppCheckHandler extends AirBaseHandler {

    @Override
    public Response serve(HttpRouter.HttpSession session,
                                Map<String, String> urlParams,
                                c_2 request) {
        String packageName = request.e().
                get("package_name");
        String version = request.e().
                get("version");
        String last_update_time = request.e().
                get("last_update_time");
        int code;
        Context mContext = AppContext.context;
        boolean installed = AppUtils.isInstalled(mContext, packageName);
        String targetVersion = AppUtils.getVersionName(mContext, packageName);
        long AppLastUpdateTime = AppUtils.getLastUpdateTime(mContext, packageName);
        Logger2.info("updateTime=" + AppLastUpdateTime + " last_update_time="+last_update_time);
        if (installed && !String.valueOf(AppLastUpdateTime).equals(last_update_time)) {
            if (targetVersion.equals(version)) {
                code = 200;
            } else {
                code = 700102;
            }
        } else {
            code = 700100;
        }
        return errorResponse(code);
    }
}

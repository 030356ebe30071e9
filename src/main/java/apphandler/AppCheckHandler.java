/*
 * Reports through a response code whether an installed app differs from the caller's copy,
 * comparing its last update time and version name as read through AppUtils.
 */
package apphandler;

import android.content.Context;

import app.server.AirBaseHandler;

import core.AppContext;

import java.util.Map;

import logging.Logger2;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class AppCheckHandler extends AirBaseHandler {

    @Override
    public Response get(UriResource uriResource,
                                Map<String, String> urlParams,
                                IHTTPSession request) {
        String packageName = request.getParms().
                get("package_name");
        String version = request.getParms().
                get("version");
        String last_update_time = request.getParms().
                get("last_update_time");
        int code;
        Context mContext = AppContext.context;
        boolean installed = AppUtils.isInstalled(mContext, packageName);
        String targetVersion = AppUtils.getVersionName(mContext, packageName);
        long appLastUpdateTime = AppUtils.getLastUpdateTime(mContext, packageName);
        Logger2.info("updateTime=" + appLastUpdateTime + " last_update_time="+last_update_time);
        // The time check is textual: the long is turned into a string and compared with the
        // parameter, so a missing last_update_time never matches. Example: if the app is installed
        // with update time 5000, the parameter is "4000" and "2.1" is the version on both sides,
        // the reply is 200. A differing version gives 700102. If the app is not installed or the
        // time is equal, the reply is 700100.
        if (installed && !String.valueOf(appLastUpdateTime).equals(last_update_time)) {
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

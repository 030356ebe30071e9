/*
 * Returns the launchable installed apps as an AppListBean. The type parameter picks the group:
 * "sys" selects system apps, while any other value, or none at all, selects user apps. The
 * filtering and sorting happen in AppUtils.getInstalledApps.
 */
package apphandler;

import android.content.Context;

import app.server.AirBaseHandler;

import com.cydalin.airserver.bean.AppListBean;

import core.AppContext;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class AppListHandler extends AirBaseHandler {

    @Override
    public Response get(UriResource uriResource,
                                Map<String,String> urlParams,IHTTPSession request) {
        String type = request.getParms().
                get("type");
        Context mContext = AppContext.context;
        AppListBean bean = new AppListBean();
        boolean is_user_app = !"sys".equals(type);
        bean.appInfos = AppUtils.getInstalledApps(mContext,is_user_app);
        return okResponse(bean);
    }
}

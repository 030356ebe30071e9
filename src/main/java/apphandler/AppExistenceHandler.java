/*
 * Answers whether the package named in package_name is installed, as an inverted response code:
 * 700103 when AppUtils finds it installed and 200 when it does not.
 */
package apphandler;

import android.content.Context;

import app.server.AirBaseHandler;

import core.AppContext;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class AppExistenceHandler extends AirBaseHandler {

    @Override
    public Response get(UriResource uriResource,
                                Map<String,String> urlParams,IHTTPSession request) {
        String packageName = request.getParms().
                get("package_name");
        Context mContext = AppContext.context;
        int code = AppUtils.isInstalled(mContext,packageName)
                ? 700103 : 200;
        return errorResponse(code);
    }
}

package apphandler;

import android.content.Context;

import app.server.AirBaseHandler;

import core.AppContext;

import java.util.Map;

import org.nanohttpd.protocols.http.c_2;
import org.nanohttpd.protocols.http.response.Response;

import router.HttpRouter;

public class AppExistenceHandler extends AirBaseHandler {

    @Override
    public Response serve(HttpRouter.HttpSession session,
                                Map<String,String> urlParams,c_2 request) {
        String packageName = request.e().
                get("package_name");
        Context mContext = AppContext.context;
        int code = AppUtils.isInstalled(mContext,packageName)
                ? 700103 : 200;
        return errorResponse(code);
    }
}

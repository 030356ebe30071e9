package apphandler;

import android.content.Context;

import app.server.AirBaseHandler;

import com.cydalin.common.util.FileOpenerKt;

import core.AppContext;

import java.io.File;
import java.util.Map;

import org.nanohttpd.protocols.http.c_2;
import org.nanohttpd.protocols.http.response.Response;

import router.HttpRouter;

public class FileOpenHandler extends AirBaseHandler {

    @Override
    public Response serve(HttpRouter.HttpSession session, Map<String, String> urlParams, c_2 request) {
        String packageName = request.e().
                get("path");
        Context mContext = AppContext.context;
        if (packageName == null) {
            packageName = "";
        }
        if (new File(packageName).exists()) {
            FileOpenerKt.openFilePath(packageName,mContext);
            return errorResponse(200);
        }else {
            return errorResponse(700101);
        }
    }
}

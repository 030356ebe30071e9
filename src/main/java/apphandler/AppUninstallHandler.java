package apphandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.server.AirBaseHandler;

import core.AppContext;

import java.util.Map;

import org.nanohttpd.protocols.http.c_2;
import org.nanohttpd.protocols.http.response.Response;

import router.HttpRouter;

public class AppUninstallHandler extends AirBaseHandler {

    @Override
    public Response serve(HttpRouter.HttpSession session,
                                Map<String, String> urlParams,c_2 request) {
        String packageName = request.e().
                get("package_name");
        Context mContext = AppContext.context;
        int code;
        if (!mContext.getPackageName().equals(packageName)) {
            Uri packageURI = Uri.fromParts("package", packageName, null);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(uninstallIntent);
            boolean installed = AppUtils.isInstalled(mContext,packageName);
            if (!installed) {
                code = 700100;
            }else {
                code = 200;
            }
        }else {
            code = 700104;
        }
        return errorResponse(code);
    }
}

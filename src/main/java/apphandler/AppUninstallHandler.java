/*
 * Starts the system uninstall dialog for the package in package_name and reports a code. The reply
 * is 700104 when asked to remove this app itself; otherwise it is 700100 or 200, from an install
 * check.
 */
package apphandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.server.AirBaseHandler;

import core.AppContext;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class AppUninstallHandler extends AirBaseHandler {

    @Override
    public Response get(UriResource uriResource,
                                Map<String, String> urlParams,IHTTPSession request) {
        String packageName = request.getParms().
                get("package_name");
        Context mContext = AppContext.context;
        int code;
        if (!mContext.getPackageName().equals(packageName)) {
            Uri packageURI = Uri.fromParts("package", packageName, null);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
            // context.
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(uninstallIntent);
            // startActivity returns without waiting for the user, so this check sees the install
            // state right after the dialog is launched: still installed gives 200, already gone
            // gives 700100.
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

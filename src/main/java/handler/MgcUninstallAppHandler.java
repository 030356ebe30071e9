package handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cydalin.transfer.ApiRouter;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

/** /MgcUninstallApp[?package_name=P]: opens the system's uninstall dialog for P (this app when not given). */
public class MgcUninstallAppHandler extends ApiJsonHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession session) {
        try {
            Context context = ApiRouter.appContext;
            String packageName = session.getParms().get("package_name");
            Intent intent = new Intent(Intent.ACTION_DELETE,
                    Uri.fromParts("package", packageName != null ? packageName : context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return NanoHTTPD.newFixedLengthResponse(getStatus(), getMimeType(), "ok!");
        } catch (Throwable throwable) {
            return error(throwable);
        }
    }
}

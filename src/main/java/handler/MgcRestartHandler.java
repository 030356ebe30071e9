package handler;

import android.content.Context;
import android.content.Intent;

import com.cydalin.transfer.ApiRouter;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

/** /MgcRestart: starts the app afresh from its launcher screen. */
public class MgcRestartHandler extends ApiJsonHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession session) {
        try {
            Context context = ApiRouter.appContext;
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            return NanoHTTPD.newFixedLengthResponse(getStatus(), getMimeType(), "ok!");
        } catch (Throwable throwable) {
            return error(throwable);
        }
    }
}

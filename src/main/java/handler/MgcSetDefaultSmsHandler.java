package handler;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import com.cydalin.transfer.ApiRouter;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

/**
 * /MgcSetDefaultSms[?package_name=P]: asks the user to make P (this app when not given) the
 * default SMS app, which writing messages needs.
 */
public class MgcSetDefaultSmsHandler extends ApiJsonHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession session) {
        try {
            Context context = ApiRouter.appContext;
            String packageName = session.getParms().get("package_name");
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName != null ? packageName : context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return NanoHTTPD.newFixedLengthResponse(getStatus(), getMimeType(), "ok!");
        } catch (Throwable throwable) {
            return error(throwable);
        }
    }
}

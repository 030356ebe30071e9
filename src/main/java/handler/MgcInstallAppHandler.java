package handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.cydalin.transfer.ApiRouter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

/** /MgcInstallApp?path=P: opens the system's installer for the APK at P (e.g. one uploaded to 15276). */
public class MgcInstallAppHandler extends ApiJsonHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession session) {
        try {
            Context context = ApiRouter.appContext;
            String path = session.getParms().get("path");
            File apk = new File(path == null ? "" : path);
            if (!apk.isFile()) {
                throw new FileNotFoundException("no APK at " + path);
            }
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return NanoHTTPD.newFixedLengthResponse(getStatus(), getMimeType(), "ok!");
        } catch (Throwable throwable) {
            return error(throwable);
        }
    }
}

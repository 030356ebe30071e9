/*
 * Sends an app icon as a downloadable PNG. get first looks up the icon and label of an installed
 * package. When no icon is found, it falls back to reading both from the APK file given by the
 * path parameter. buildIconResponse turns the Drawable into a Bitmap, encodes it to PNG in memory
 * and streams the bytes with a fixed length. Failures on either side are printed and answered with
 * errorResponse(400).
 */
package apphandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.server.AirBaseHandler;

import core.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class AppIconHandler extends AirBaseHandler {

    private Response buildIconResponse(String fileName, Drawable d, boolean isAttachment) throws Exception {
        String finalName = fileName + ".png";
        Bitmap bitmap = null;
        // A BitmapDrawable already holds pixels and is used as is; any other drawable is rendered
        // at its intrinsic size onto a fresh ARGB_8888 canvas. A drawable with no intrinsic size
        // reports -1, which makes createBitmap throw outside the try below, so the exception
        // reaches get and yields 400.
        if (d instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) d).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            Response res = NanoHTTPD.newFixedLengthResponse(Status.OK,
                    isAttachment ? "application/octet-stream" : null
                    , new ByteArrayInputStream(bytes), bytes.length);
            res.addHeader("Content-Disposition", (isAttachment ? "attachment" : "inline") + "; filename=\"" + URLEncoder.encode(finalName, "utf-8") + "\"");
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorResponse(400);
    }

    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession request) {
        String packageName = request.getParms().
                get("package_name");
        Context context = AppContext.context;
        Drawable d = AppUtils.getAppIcon(context, packageName);
        String appName = AppUtils.getAppName(context, packageName);
        if (d == null) {
            String path = request.getParms().get("path");
            d = AppUtils.getApkIcon(context, path);
            appName = AppUtils.getApkName(context, path);
        }
        try {
            return buildIconResponse(appName, d, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorResponse(400);
    }
}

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

import org.nanohttpd.protocols.http.c_2;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;

import router.HttpRouter;

public class AppIconHandler extends AirBaseHandler {

    private Response buildIconResponse(String fileName, Drawable d, boolean isAttachment) throws Exception {
        String finalName = fileName + ".png";
        Bitmap bitmap = null;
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
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            Response res = Response.newFixedLengthResponse(Status.OK,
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
    public Response serve(HttpRouter.HttpSession session, Map<String, String> urlParams, c_2 request) {
        String packageName = request.e().
                get("package_name");
        Context context = AppContext.context;
        Drawable d = AppUtils.getAppIcon(context, packageName);
        String appName = AppUtils.getAppName(context, packageName);
        if (d == null) {
            String path = request.e().get("path");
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

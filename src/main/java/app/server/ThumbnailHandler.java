/*
 * Serves a scaled JPEG thumbnail of a media file. The max parameter bounds the size Glide decodes
 * to, and the result is re-encoded and sent with a fixed length.
 */
package app.server;

import android.graphics.Bitmap;
import android.text.TextUtils;

import core.AppContext;
import logging.Logger2;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

public class ThumbnailHandler extends AirBaseHandler {

    private Response buildThumbnailResponse(String path, boolean download, int max) throws Exception {
        File file = MediaPaths.toFile(path);
        Logger2.debug("path：" + path);
        String name = file.getName();
        // Sizes below 64 are raised to 64, so max=20 asks for 64 by 64.
        max = Math.max(max, 64);
        FutureTarget<Bitmap> futureTarget = Glide.with(AppContext.context)
                .asBitmap().load(file).submit(max, max);
        try {
            Bitmap bitmap = futureTarget.get();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] buffer = bos.toByteArray();
            Response response = NanoHTTPD.newFixedLengthResponse(
                    Status.OK,
                    download ? "application/octet-stream" : null,
                    new ByteArrayInputStream(buffer),
                    buffer.length
            );
            // The filename is the source file's name even though the body is always JPEG.
            response.addHeader("Content-Disposition",
                    (download ? "attachment" : "inline")
                            + "; filename=\""
                            + URLEncoder.encode(name, "utf-8")
                            + "\"");
            return response;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return errorResponse(400);
        }
    }

    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpSession) {
        String key = httpSession.getParms().get("key");
        // A non-empty key takes precedence over path.
        String keyOrPath = TextUtils.isEmpty(key) ? httpSession.getParms().get("path") : key;
        try {
            // A missing or non-numeric max throws NumberFormatException, which ends in 400.
            int max = Integer.parseInt(httpSession.getParms().get("max"));
            return buildThumbnailResponse(keyOrPath, true, max);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorResponse(400);
    }
}

/*
 * Serves an audio file's embedded cover art as a JPEG download. get takes the file from the key
 * parameter, or from path when key is empty. buildThumbnail pulls the picture through
 * MediaMetadataRetriever, scales it to a square, compresses it and sends it with an attachment
 * filename. A file without art and any exception both end in errorResponse(400).
 */
package app.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import logging.Logger2;
import core.AppContext;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class AudioThumbnailHandler extends AirBaseHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpRequest) {
        String key = httpRequest.getParms().get("key");

        if (TextUtils.isEmpty(key)) {
            key = httpRequest.getParms().get("path");
        }


        try {
            return buildThumbnail(key, true, 256);
        } catch (Exception e) {
            e.printStackTrace();
            return errorResponse(400);
        }
    }

    private Response buildThumbnail(String path, boolean download, int width) throws Exception {
        File file = MediaPaths.toFile(path);
        Logger2.debug("path：" + path);
        // Keeps the base name and swaps the extension, so song.mp3 gives song.jpg.
        String name = stripExtension(file.getName()) + ".jpg";

        if (width < 64) {
            width = 64;
        }

        Bitmap audioBitmap = extractScaledPicture(AppContext.context, path, width);
        if (audioBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            audioBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            Response response = NanoHTTPD.newFixedLengthResponse(Status.OK, download ? "application/octet-stream" : null, new ByteArrayInputStream(data), data.length);
            // URLEncoder uses form encoding, so a space becomes a plus: my song.jpg is sent as
            // filename="my+song.jpg".
            response.addHeader("Content-Disposition", (download ? "attachment" : "inline") + "; filename=\"" + URLEncoder.encode(name, "utf-8") + "\"");
            return response;
        }

        return errorResponse(400);
    }

    /**
     * 读取内嵌图片并缩放为 targetSize x targetSize，没有内嵌图片时返回 null
     */
    public static Bitmap extractScaledPicture(Context context, String path, int targetSize) throws IOException {
        Bitmap bitmap = null;

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            byte[] picture = mmr.getEmbeddedPicture();
            if (picture != null) {
                // decodeByteArray returns null for bytes it cannot decode; getWidth then throws,
                // and get turns that into a 400.
                bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                Matrix matrix = new Matrix();
                // X and Y are scaled separately, so the aspect ratio is not kept: a 500x250
                // picture with targetSize 256 gets factors 0.512 and 1.024 and becomes 256x256.
                matrix.postScale((float) targetSize / width, (float) targetSize / height);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            }
        } finally {
            mmr.release();
        }
        return bitmap;
    }

    public static String stripExtension(String path) {
        if (path != null && path.length() > 0) {
            // Only the last dot counts, so a.b.mp3 gives a.b. A name without a dot, null or empty
            // comes back unchanged, and .nomedia becomes an empty string.
            int dot = path.lastIndexOf('.');
            if (dot > -1 && dot < (path.length())) {
                return path.substring(0, dot);
            }
        }
        return path;
    }


}

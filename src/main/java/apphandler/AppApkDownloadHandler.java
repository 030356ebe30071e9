/*
 * Serves an installed app's APK file over HTTP for download. get reads the package_name parameter
 * and asks AppUtils for the package's source APK path and display label. It hands both to
 * buildApkResponse, which streams the file as an attachment named label plus ".apk". Any exception
 * along the way is printed and answered with errorResponse(500).
 */
package apphandler;

import android.content.Context;

import app.server.AirBaseHandler;
import app.server.MediaPaths;

import core.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Map;

import logging.Logger2;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class AppApkDownloadHandler extends AirBaseHandler {

    private Response buildApkResponse(String filePath, String fileName, boolean isAttachment) throws Exception {

        File f = MediaPaths.toFile(filePath);
        Logger2.debug("path：" + filePath);
        // The body length comes from the file size, giving a fixed-length response, and a null
        // MIME type is passed when the file is served inline.
        Response res = NanoHTTPD.newFixedLengthResponse(Status.OK,
                isAttachment ? "application/octet-stream" : null
                , new FileInputStream(f), f.length());
        fileName = URLEncoder.encode(fileName, "utf-8");
        // The quoted filename and the RFC 5987 filename* both carry the same URL-encoded name, so
        // a label "My App" is sent as "My+App.apk" in each.
        res.addHeader("Content-Disposition", (isAttachment ? "attachment" : "inline") + "; filename=\"" + fileName + "\"; filename* = UTF-8''" + fileName);
        return res;
    }

    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession request) {

        String packageName = request.getParms().
                get("package_name");
        try {
            Context mContext = AppContext.context;
            String path = AppUtils.getAppSourceDir(mContext, packageName);
            String appName = AppUtils.getAppName(mContext, packageName);
            return buildApkResponse(path, appName + ".apk", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorResponse(500);
    }
}

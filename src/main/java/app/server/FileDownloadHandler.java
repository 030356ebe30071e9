/*
 * Streams a file to the client as a download. get reads the file from the key parameter, falling
 * back to path. buildFileResponse resolves it through MediaPaths and sends its bytes as
 * octet-stream with an attachment filename. Any exception, such as a missing file, becomes
 * errorResponse(500).
 */
package app.server;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import logging.Logger2;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class FileDownloadHandler extends AirBaseHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpRequest) {
        String key = httpRequest.getParms().get("key");

        if (TextUtils.isEmpty(key)) {
            key = httpRequest.getParms().get("path");
        }


        try {
            return buildFileResponse(key, true);
        } catch (Exception e) {
            e.printStackTrace();
            // 500 is the one status that ResponseHelper maps to an HTTP 500 reply; other error
            // codes go out as HTTP 200.
            return errorResponse(500);
        }
    }

    private Response buildFileResponse(String path, boolean download) throws Exception {
        File file = MediaPaths.toFile(path);
        Logger2.debug("path：" + path);
        String name = file.getName();

        // The declared length is file.length(), read when the response is built. The
        // FileInputStream opened here is the response body.
        Response response = NanoHTTPD.newFixedLengthResponse(Status.OK, download ? "application/octet-stream" : null, new FileInputStream(file), file.length());
        response.addHeader("Content-Disposition", (download ? "attachment" : "inline") + "; filename=\"" + URLEncoder.encode(name, "utf-8") + "\"");

        return response;
    }

}

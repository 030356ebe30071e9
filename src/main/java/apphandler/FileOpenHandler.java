/*
 * Opens a file on the device at the path given in the request. A missing path becomes the empty
 * string, which names no existing file, so it gets 700101 like any other absent path. An existing
 * file is passed to FileOpenerKt.openFilePath, and the reply is 200.
 */
package apphandler;

import android.content.Context;

import app.server.AirBaseHandler;

import com.cydalin.common.util.FileOpenerKt;

import core.AppContext;

import java.io.File;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class FileOpenHandler extends AirBaseHandler {

    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession request) {
        String path = request.getParms().
                get("path");
        Context mContext = AppContext.context;
        if (path == null) {
            path = "";
        }
        if (new File(path).exists()) {
            FileOpenerKt.openFilePath(path,mContext);
            return errorResponse(200);
        }else {
            return errorResponse(700101);
        }
    }
}

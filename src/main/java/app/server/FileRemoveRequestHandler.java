/*
 * Handles a POST whose jsonStr form parameter holds a FileRemoveBean. The non-empty path list is
 * passed to the inherited zipResponse, and its Response is returned as is. A non-POST, a missing
 * or empty jsonStr, an empty list, or a null result from zipResponse all end in
 * errorResponse(600151).
 */
package app.server;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydalin.airserver.bean.FileRemoveBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import logging.Logger2;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class FileRemoveRequestHandler extends ArchiveResponseHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpRequest) {
        Map<String, String> files = new HashMap<>();
        Method method = httpRequest.getMethod();

        if (Method.POST.equals(method)) {
            try {
                // parseBody must run first, because for a POST it is what fills getParms() with
                // the form fields, including jsonStr. The files map is not read afterwards.
                httpRequest.parseBody(files);
            } catch (IOException | NanoHTTPD.ResponseException e) {
                e.printStackTrace();
            }
            String jsonStr = httpRequest.getParms().get("jsonStr");
            Logger2.log(jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                FileRemoveBean fileRemoveBean = new Gson().fromJson(jsonStr, FileRemoveBean.class);
                List<String> pathList = fileRemoveBean.paths;
                if (pathList != null && !pathList.isEmpty()) {
                    Response response = zipResponse(fileRemoveBean.paths);
                    if (response != null) {
                        return response;
                    }
                }
            }
        }
        return errorResponse(600151);
    }
}

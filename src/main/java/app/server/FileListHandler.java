/*
 * Lists a directory for a GET. It uses the path parameter, or MediaPaths.defaultPath() when the
 * parameter is missing, empty or "/". The chosen path is echoed back with the entries from
 * MediaPaths.listFiles.
 */
package app.server;

import com.cydalin.airserver.bean.FileListBean;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class FileListHandler extends AirBaseHandler {

    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpRequest) {
        String path = httpRequest.getParms().get("path");
        // "/" counts as no path, so the root itself is never listed.
        if ("".equals(path) || "/".equals(path) || path == null) {
            path = MediaPaths.defaultPath();
        }

        FileListBean fileListBean = new FileListBean();
        fileListBean.path = path;
        fileListBean.fileInfos = MediaPaths.listFiles(path);
        return okResponse(fileListBean);
    }


}

package app.server;

import com.cydalin.airserver.bean.FileListBean;

import java.util.Map;

import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.response.Response;

import router.RouterServer;

public class FileListHandler extends AirBaseHandler {

    @Override
    public Response handle(RouterServer.HttpSession session, Map<String, String> map, IHTTPSession httpRequest) {
        String path = httpRequest.getParms().get("path");
        if ("".equals(path) || "/".equals(path) || path == null) {
            path = MediaPaths.defaultPath();
        }

        FileListBean fib = new FileListBean();
        fib.path = path;
        fib.fileInfos = MediaPaths.listFiles(path);
        return okResponse(fib);
    }


}

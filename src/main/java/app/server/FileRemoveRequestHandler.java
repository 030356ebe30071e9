package app.server;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydalin.airserver.bean.FileRemoveBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.NanoHTTPD;
import org.nanohttpd.protocols.http.request.Method;
import org.nanohttpd.protocols.http.response.Response;

import logging.Logger2;
import router.RouterServer;

public class FileRemoveRequestHandler extends ArchiveResponseHandler {
    @Override
    public Response handle(RouterServer.HttpSession session, Map<String, String> map, IHTTPSession httpRequest) {
        Map<String, String> files = new HashMap<>();
        Method method = httpRequest.getMethod();

        if (Method.POST.equals(method)) {
            try {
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

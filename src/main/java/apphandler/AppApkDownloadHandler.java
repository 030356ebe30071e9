package apphandler;

import android.content.Context;

import app.server.AirBaseHandler;
import app.server.PathUtils;

import core.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Map;

import logging.Logger2;

import org.nanohttpd.protocols.http.c_2;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;

import router.HttpRouter;

public class AppApkDownloadHandler extends AirBaseHandler {

    private Response buildApkResponse(String filePath, String fileName, boolean isAttachment) throws Exception {

        File f = PathUtils.getFile(filePath);
        Logger2.debug("path：" + filePath);
        Response res = Response.newFixedLengthResponse(Status.OK,
                isAttachment ? "application/octet-stream" : null
                , new FileInputStream(f), f.length());
        fileName = URLEncoder.encode(fileName, "utf-8");
        res.addHeader("Content-Disposition", (isAttachment ? "attachment" : "inline") + "; filename=\"" + fileName + "\"; filename* = UTF-8''" + fileName);
        if (fileName.endsWith(".txt")) {

        }
        return res;
    }

    @Override
    public Response serve(HttpRouter.HttpSession session, Map<String, String> urlParams, c_2 request) {

        String packageName = request.e().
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

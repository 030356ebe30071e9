/*
 * Bundles the APKs of several installed apps into one zip download. Only a POST is handled: its
 * body is parsed, and the jsonStr parameter is decoded with Gson into a list of package names. For
 * each name, the APK path and label are looked up through AppUtils. The paths and ".apk" names go
 * to zipResponseWithNames, and any missing step, bad input or null result falls through to
 * errorResponse(600151).
 */
package apphandler;

import android.content.Context;
import android.text.TextUtils;

import app.server.ArchiveResponseHandler;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydalin.airserver.bean.AppPackageListBean;

import core.AppContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import logging.Logger2;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class AppPackageListHandler extends ArchiveResponseHandler {

    @Override
    public Response get(UriResource uriResource,
                                Map<String,String> urlParams,IHTTPSession request) {

        Map<String, String> files = new HashMap<String, String>();
        Method method = request.getMethod();
        if (Method.POST.equals(method)) {
            try {
                // parseBody has to run before getParms so that form fields sent in the request
                // body join the parameters. A parse failure is only printed, and the handler then
                // goes on with whatever parameters exist.
                request.parseBody(files);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (NanoHTTPD.ResponseException re) {
                re.printStackTrace();
            }
            String jsonStr = request.getParms().get("jsonStr");
            Logger2.info(jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                Gson gson = new Gson();
                AppPackageListBean packageListBean;
                try {
                    packageListBean = gson.fromJson(jsonStr, AppPackageListBean.class);
                } catch (JsonSyntaxException e) {
                    packageListBean = null;
                }
                if (packageListBean != null && packageListBean.package_names != null && !packageListBean.package_names.isEmpty()) {
                    // The two lists stay index-aligned: entry i of pathList is zipped under entry
                    // i of fileNames.
                    List<String> pathList = new LinkedList<>();
                    List<String> fileNames = new LinkedList<>();
                    Context mContext = AppContext.context;
                    for (String packageName : packageListBean.package_names) {
                       String path = AppUtils.getAppSourceDir(mContext, packageName);
                       String appName = AppUtils.getAppName(mContext, packageName);
                       pathList.add(path);
                       fileNames.add(appName+".apk");
                    }
                    Response res = zipResponseWithNames(pathList,fileNames);
                    if (res != null) {
                        return res;
                    }
                }
            }
        }
        return errorResponse(600151);
    }
}

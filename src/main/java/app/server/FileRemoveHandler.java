/*
 * Deletes the files named in a JSON POST body and drops their rows from the MediaStore. get parses
 * the body, reads FileRemoveBean.paths and calls deleteFile on each path in order, stopping at the
 * first failure. It then removes each deleted or already-missing path from the external Files
 * table. The reply carries the last deleteFile status, or 600151 when the request is not a POST or
 * has no paths.
 */
package app.server;

import android.content.ContentResolver;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydalin.airserver.bean.FileRemoveBean;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import logging.Logger2;
import core.AppContext;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class FileRemoveHandler extends AirBaseHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpRequest) {
        Map<String, String> files = new HashMap<>();
        Method method = httpRequest.getMethod();

        if (Method.POST.equals(method)) {
            try {
                httpRequest.parseBody(files);
            } catch (IOException | NanoHTTPD.ResponseException e) {
                e.printStackTrace();
            }
            // For a raw, non-form POST body, NanoHTTPD's parseBody stores the body text under the
            // postData key.
            String postData = files.get("postData");
            if (!TextUtils.isEmpty(postData)) {
                FileRemoveBean bean = new Gson().fromJson(postData, FileRemoveBean.class);
                List<String> pathList = bean.paths;
                if (pathList != null && !pathList.isEmpty()) {
                    int status = 200;
                    // 删除成功或文件不存在的路径，需要从媒体库移除
                    List<String> uris = new LinkedList<>();
                    for (String path : bean.paths) {
                        status = deleteFile(path);
                        // status ends as the last attempted file's result. With [a, b], where a is
                        // missing and b is deleted, the reply is 200. If b cannot be deleted, the
                        // reply is 600150, later paths are not tried, and a's row is still
                        // removed.
                        if (status == 200 || status == 600151) {
                            uris.add(path);
                        } else {
                            break;
                        }
                    }

                    if (!uris.isEmpty()) {
                        ContentResolver contentResolver = AppContext.context.getContentResolver();
                        for (String path : uris) {
                            // Rows are matched by the _data column, which holds the file path in
                            // MediaStore.
                            contentResolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{path});
                        }
                    }
                    return errorResponse(status);
                }
            }
            Logger2.log(postData);
        }

        return errorResponse(600151);
    }

    private int deleteFile(String path) {
        // Returns 600151 for a path with no file, 600150 when the file exists but delete returns
        // false or throws SecurityException, and 200 on success.
        File file = MediaPaths.toFile(path);
        if (file.exists()) {
            try {
                if (file.delete()) {
                    return 200;
                }
            } catch (SecurityException ignored) {
            }
            return 600150;
        }
        return 600151;
    }
}

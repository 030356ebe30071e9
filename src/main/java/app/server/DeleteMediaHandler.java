/*
 * Handles a POST whose JSON body lists media keys to delete. Each key is resolved to a file and
 * removed in order, stopping at the first failure, and the keys handled up to that point are then
 * removed from the MediaStore. The result code of the last attempt is sent back, and any other
 * request gets 600151.
 */
package app.server;

import android.content.ContentResolver;
import android.provider.MediaStore;
import android.text.TextUtils;

import core.AppContext;
import logging.Logger2;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

import com.google.gson.Gson;
import com.cydalin.airserver.bean.ImageRemoveBean;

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

public class DeleteMediaHandler extends AirBaseHandler {

    /**
     * Returns 200 when the file was deleted or never existed, and 600150 when deletion fails or is
     * refused.
     */
    private int deleteFile(String key) {
        int code = 200;
        File file = MediaPaths.toFile(key);
        if (file.exists()) {
            try {
                boolean result = file.delete();
                if (!result) {
                    code = 600150;
                }
            } catch (SecurityException e) {
                code = 600150;
            }
        }
        return code;
    }

    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpSession) {
        Map<String, String> files = new HashMap<String, String>();
        Method method = httpSession.getMethod();
        if (Method.POST.equals(method)) {
            try {
                // For a non-multipart POST, NanoHTTPD puts the raw body under "postData"; a parse
                // failure is only printed and leaves no body, which ends in 600151.
                httpSession.parseBody(files);
            } catch (IOException | NanoHTTPD.ResponseException e) {
                e.printStackTrace();
            }
            String postData = files.get("postData");
            if (!TextUtils.isEmpty(postData)) {
                Gson mGson = new Gson();
                ImageRemoveBean removeBean = mGson.fromJson(postData, ImageRemoveBean.class);
                if (removeBean.keys != null && !removeBean.keys.isEmpty()) {
                    int code = 200;

                    List<String> deleteList = new LinkedList<>();
                    // For example, with keys A, B and C where B cannot be deleted: A is deleted
                    // and listed, the loop breaks on B, C is not touched, and the response carries
                    // 600150.
                    for (String key : removeBean.keys) {
                        code = deleteFile(key);
                        if (code == 200 || code == 600151) {
                            deleteList.add(key);
                        } else {
                            break;
                        }
                    }
                    if (!deleteList.isEmpty()) {
                        ContentResolver cr = AppContext.context.getContentResolver();
                        for (String key : deleteList) {
                            // Matches the _data column against the key as sent, not against the
                            // path that MediaPaths.toFile produced.
                            cr.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{key});
                        }
                    }
                    return errorResponse(code);
                }
            }
            Logger2.info(postData);
        }
        return errorResponse(600151);
    }
}

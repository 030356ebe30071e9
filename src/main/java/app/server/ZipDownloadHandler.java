/*
 * Accepts a POST with a jsonStr form field that holds media keys, and answers with a streamed zip
 * of those files built by zipResponse; anything else gets 600151.
 */
package app.server;

import android.text.TextUtils;

import logging.Logger2;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

import com.google.gson.Gson;
import com.cydalin.airserver.bean.ImageRemoveBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

public class ZipDownloadHandler extends ArchiveResponseHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpSession) {
        Map<String, String> files = new HashMap<String, String>();
        Method method = httpSession.getMethod();
        if (Method.POST.equals(method)) {
            try {
                // parseBody must run first, because it fills the session parameters, including
                // jsonStr, from the form fields.
                httpSession.parseBody(files);
            } catch (IOException | NanoHTTPD.ResponseException e) {
                e.printStackTrace();
            }
            String jsonStr = httpSession.getParms().get("jsonStr");
            Logger2.info(jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                Gson mGson = new Gson();
                ImageRemoveBean removeBean = mGson.fromJson(jsonStr, ImageRemoveBean.class);
                if (removeBean.keys != null && !removeBean.keys.isEmpty()) {

                    Response response = zipResponse(removeBean.keys);
                    // A null response means the archive could not be set up, and that case also
                    // falls through to 600151.
                    if (response != null) {
                        return response;
                    }
                }
            }
        }
        return errorResponse(600151);
    }
}

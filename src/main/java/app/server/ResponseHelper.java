/*
 * Builds the JSON envelope that handlers reply with. A ResponseBean carries a numeric status and a
 * payload, and Gson serializes it into a fixed-length application/json response.
 */
package app.server;

import com.google.gson.Gson;
import com.cydalin.airserver.bean.ResponseBean;

import java.io.ByteArrayInputStream;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

public class ResponseHelper {
    public static Response statusResponse(int status) {
        ResponseBean<Object> responseBean = new ResponseBean<>();
        responseBean.status = status;
        responseBean.payload = new Object();
        String responseBody = new Gson().toJson(responseBean);
        ByteArrayInputStream bais = new ByteArrayInputStream(responseBody.getBytes());
        int responseSize = responseBody.getBytes().length;
        // Only 500 changes the HTTP status. Any other value, such as 400 or 600151, is sent as
        // HTTP 200 with the code in the body and an empty {} payload.
        if (status == 500) {
            return NanoHTTPD.newFixedLengthResponse(Status.INTERNAL_ERROR, "application/json", bais, responseSize);
        }
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/json", bais, responseSize);
    }

    public static <T> Response payloadResponse(T payload) {
        ResponseBean<T> responseBean = new ResponseBean<>();
        responseBean.status = 200;
        responseBean.payload = payload;
        String responseBody = new Gson().toJson(responseBean);
        ByteArrayInputStream bais = new ByteArrayInputStream(responseBody.getBytes());
        // The length is the byte count of the encoded body, not its character count, so non-ASCII
        // text is measured correctly.
        int responseSize = responseBody.getBytes().length;
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/json", bais, responseSize);
    }

}

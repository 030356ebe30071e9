package app.server;

import com.google.gson.Gson;
import com.cydalin.airserver.bean.ResponseBean;

import java.io.ByteArrayInputStream;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

public class ResponseHelper {
    public static Response statusResponse(int status) {
        ResponseBean<Object> ami = new ResponseBean<>();
        ami.status = status;
        ami.payload = new Object();
        String responseBody = new Gson().toJson(ami);
        ByteArrayInputStream bais = new ByteArrayInputStream(responseBody.getBytes());
        int responseSize = responseBody.getBytes().length;
        if (status == 500) {
            return NanoHTTPD.newFixedLengthResponse(Status.INTERNAL_ERROR, "application/json", bais, responseSize);
        }
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/json", bais, responseSize);
    }

    public static <T> Response payloadResponse(T payload) {
        ResponseBean<T> ami = new ResponseBean<>();
        ami.status = 200;
        ami.payload = payload;
        String responseBody = new Gson().toJson(ami);
        ByteArrayInputStream bais = new ByteArrayInputStream(responseBody.getBytes());
        int responseSize = responseBody.getBytes().length;
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/json", bais, responseSize);
    }

}

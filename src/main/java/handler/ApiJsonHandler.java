package handler;

import com.google.gson.Gson;
import com.cydalin.transfer.bean.TransferErrorInfo;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.IStatus;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import fi.iki.elonen.router.RouterNanoHTTPD;

/** Base of the desktop API routes below: JSON answers, 500 with the error on failure. */
abstract class ApiJsonHandler extends RouterNanoHTTPD.DefaultHandler {
    IStatus status = Status.OK;

    @Override
    public String getMimeType() {
        return "application/json";
    }

    @Override
    public IStatus getStatus() {
        return status;
    }

    @Override
    public String getText() {
        return "not implemented";
    }

    Response json(Object value) {
        return NanoHTTPD.newFixedLengthResponse(getStatus(), getMimeType(), new Gson().toJson(value));
    }

    Response error(Throwable throwable) {
        throwable.printStackTrace();
        status = Status.INTERNAL_ERROR;
        return json(new TransferErrorInfo(throwable));
    }
}

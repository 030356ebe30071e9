/*
 * Base for the server's route handlers. It fills RouterNanoHTTPD.DefaultHandler's defaults with a
 * JSON mime type, OK status and placeholder text. Subclasses answer through errorResponse and
 * okResponse, which ResponseHelper builds as JSON envelopes. After writing files, subclasses call
 * waitForMediaScan so the Android media scanner can index them before the reply goes out.
 */
package app.server;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD.Response.IStatus;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import logging.Logger2;
import core.AppContext;
import fi.iki.elonen.router.RouterNanoHTTPD;

public class AirBaseHandler extends RouterNanoHTTPD.DefaultHandler {

    /**
     * 等待媒体库更新完成
     */
    public void waitForMediaScan(List<String> pathList) {
        Logger2.info("AirHttpServer", "waitMediaUpdate=" + pathList.size());
        // The latch holds one count per path, and each scan callback counts down once, so it
        // reaches zero when every listed path has been reported.
        final CountDownLatch latch = new CountDownLatch(pathList.size());
        synchronized (latch) {
            MediaScannerConnection.scanFile(AppContext.context, pathList.toArray(new String[0]), null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    latch.countDown();
                    Logger2.info("AirHttpServer", latch.getCount() + " " + path);
                }
            });
        }
        // The wait lasts at most 5 seconds; on timeout the method returns with scans still
        // pending, and an empty list gives a zero latch that returns at once.
        try {
            // 需要等待所有文件扫描结束
            latch.await(5L, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getMimeType() {
        return "application/json";
    }

    @Override
    public IStatus getStatus() {
        return Status.OK;
    }

    @Override
    public String getText() {
        return "not implemented";
    }

    /** 目前仅仅返回状态码 */
    public Response errorResponse(int status) {
        return ResponseHelper.statusResponse(status);
    }

    public <T> Response okResponse(T entry) {
        return ResponseHelper.payloadResponse(entry);
    }
}
